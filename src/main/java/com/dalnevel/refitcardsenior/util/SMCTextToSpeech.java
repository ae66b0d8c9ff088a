/*
 * Wraps Android TextToSpeech in one process-wide instance. SpeechText stores the text and creates
 * a new engine, and the engine calls onInit asynchronously. onInit then applies language, pitch
 * and rate and speaks the stored text. Settings changed with the setters therefore take effect
 * only on the next SpeechText.
 */
package com.dalnevel.refitcardsenior.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class SMCTextToSpeech implements TextToSpeech.OnInitListener {
	
	private static SMCTextToSpeech instance = new SMCTextToSpeech();

	private TextToSpeech tts = null;
	private Locale language = Locale.KOREA;
	private float pitch = 1.0f;
	private float speechRate = 1.0f;
	private String text = "";
	
	public static SMCTextToSpeech GetTextToSpeech() {
		return instance;
	}

	private SMCTextToSpeech() {}
	
	@Override
	public void onInit(int status) {
		if(status == TextToSpeech.SUCCESS) {
			if(tts != null) {
					tts.setLanguage(language);

				tts.setPitch(pitch);
				tts.setSpeechRate(speechRate);

				// QUEUE_FLUSH drops any speech still pending on this engine.
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
			}
		}
	}

	public void SetSpeechLanguage(Locale locale) {
		language = locale;
	}
	
	public void SetSpeechPitch(float value) {
		pitch = value;
	}
	
	public void SetSpeechRate(float value) {
		speechRate = value;
	}
	
	public void SpeechText(Context context, String szText) {
		text = szText;

		if(tts != null) {
			// The previous engine is stopped and shut down before it is replaced, so only one
			// engine stays live.
			tts.stop();
			tts.shutdown();
		}

		tts = new TextToSpeech(context, this);
	}

	public void SpeechStop() {
		if(tts != null) {
			tts.stop();
		}
	}
	
	public void Finish() {
		TextToSpeechInit();
	}
	
	/**
	 * The reset runs only when an engine exists, so text is cleared only in that case.
	 */
	public void TextToSpeechInit() {
		if(tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
			text = "";
		}
	}
}
