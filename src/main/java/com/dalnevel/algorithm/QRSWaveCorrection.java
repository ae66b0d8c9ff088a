/*
 * Averages successive heartbeat waves into a smoothed template and checks their shape against
 * fixed reference tables. Callers pass one beat per call to putQRSWave, putQRSWave2 or
 * putQRSWave3. Each of these adds to the shared per-slot sums in sampleSums and sampleCounts and
 * appends to the wave history lists. putQRSWave3 also uses getPeak, scaledWave and getCorrelation
 * to choose what it returns: a fresh average, the last averaged beat reused, or a replay of that
 * beat while beat length is unstable. reset clears all of this state, and exportLogs writes the
 * three histories to a CSV file.
 */
package com.dalnevel.algorithm;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class QRSWaveCorrection {
	/**
	 * Equals the largest entry of REAL_60BPM_ECG_WAVE.
	 */
	public static final int REAL_60BPM_ECG_WAVE_MAXVALUE = 752;
	public static final int REAL_60BPM_ECG_WAVE[] = {
	520, 548, 521, 510, 545, 533, 511, 534, 545, 517, 526, 551, 532, 519, 546, 544, 
	518, 536, 554, 521, 528, 553, 536, 514, 543, 549, 523, 535, 556, 526, 530, 553, 
	544, 515, 541, 551, 517, 537, 557, 540, 529, 555, 550, 521, 542, 555, 524, 532, 
	557, 535, 521, 550, 550, 517, 544, 557, 531, 528, 552, 542, 521, 544, 551, 523, 
	532, 553, 531, 523, 556, 546, 525, 543, 556, 526, 534, 557, 534, 520, 554, 554, 
	527, 546, 555, 529, 533, 562, 557, 549, 575, 575, 561, 571, 582, 560, 547, 565, 
	549, 518, 539, 539, 511, 527, 544, 526, 512, 547, 532, 514, 539, 551, 527, 531, 
	555, 535, 518, 546, 538, 503, 516, 549, 569, 636, 727, 752, 701, 654, 594, 501,
	481, 495, 485, 482, 519, 512, 489, 510, 527, 497, 501, 533, 515, 504, 534, 532,
	498, 527, 536, 513, 514, 545, 526, 513, 542, 542, 517, 534, 553, 526, 524, 560, 
	551, 546, 568, 581, 558, 567, 589, 572, 569, 595, 585, 563, 584, 598, 566, 569,
	582, 563, 548, 561, 557, 524, 530, 539, 503, 494, 519, 499, 478, 512, 517, 486, 
	504, 524, 502, 504, 533, 517, 497, 526
	};
	
	/**
	 * Index length - QRSDELAY of each beat is accumulated at slot 500 of sampleSums, so a beat's
	 * last sample always lands at slot 576 and beats of up to 577 samples fit the 1000-slot
	 * arrays.
	 */
	public static final int QRSDELAY = 77;
	public static final int REVERSE_QRSDELAY = 123;

	/**
	 * OFFSET is the smallest entry of FILTERED_60BPM_ECG_WAVE and RANGE is the span to its largest
	 * (620 - 8), so checkECGWave rescales the table onto 0..100.
	 */
	public static final int FILTERED_60BPM_ECG_WAVE_RANGE = 612;
	public static final int FILTERED_60BPM_ECG_WAVE_THRESHHOLD = 310;
	public static final int FILTERED_60BPM_ECG_WAVE_OFFSET = 8;
	
	/**
	 * checkECGWave reads all 200 entries of this table, and scaledWave's one-argument form
	 * resamples to the same length.
	 */
	public static final int FILTERED_60BPM_ECG_WAVE[] = { 
	203, 203, 209, 209, 209, 212, 215, 209, 
	206, 206, 203, 203, 209, 215, 215, 221, 
	224, 221, 218, 218, 215, 209, 212, 212, 
	206, 209, 209, 209, 209, 212, 215, 212, 
	212, 212, 209, 206, 209, 206, 203, 206, 
	203, 203, 206, 209, 209, 212, 215, 215, 
	212, 212, 212, 206, 209, 212, 215, 215,	
	218, 218, 215, 218, 227, 239, 251, 269, 
	278, 284, 293, 290, 278, 266, 251, 227,
	206, 191, 173, 161, 158, 158, 158, 161,
	164, 167, 170, 179, 185, 188, 194, 197,
	194, 191, 188, 176, 164, 170, 200, 266, 
	377, 503, 593, 620, 575, 467, 326, 200,
	101, 35, 8, 8, 14, 32, 53, 68, 80, 95,
	107, 113, 125, 134, 134, 137, 143, 143,
	146, 152, 158, 158, 164, 173, 176, 179,
	185, 188, 191, 197, 206, 218, 233, 254,
	266, 278, 287, 293, 299, 305, 308, 305,
	302, 305, 299, 290, 284, 272, 254, 239,
	224, 200, 182, 161, 137, 113, 92, 77, 62,
	59, 62, 65, 71, 83, 92, 101, 113, 122, 
	128, 149, 152, 161, 164, 167, 170, 176,
	176, 179, 182, 185, 185, 191, 194, 194,
	197, 200, 200, 200, 203, 200, 200, 203,
	203, 200, 200, 203
	};
	
	/**
	 * History lists holding one array per recorded beat. putQRSWave appends only to
	 * correctedWaves. When putQRSWave2 and putQRSWave3 record a beat, they append to rawWaves and
	 * correctedWaves together, and putQRSWave3 sometimes also appends to filteredWaves.
	 */
	private ArrayList<Float[]> correctedWaves = new ArrayList<Float[]>();
	private ArrayList<Float[]> rawWaves = new ArrayList<Float[]>();
	private ArrayList<Float[]> filteredWaves = new ArrayList<Float[]>();
	/**
	 * Per-slot running sums and counts over every averaged beat. A slot's average is sampleSums /
	 * sampleCounts, and the count is incremented just before that division.
	 */
	private float[] sampleSums = new float[1000];
	private int[] sampleCounts = new int[1000];	
	
	/**
	 * Position reached in the last filtered wave while putQRSWave3 replays it. It carries over
	 * between calls, so the replay continues where the previous call stopped.
	 */
	private int repeatIndex = 0;
	
	public QRSWaveCorrection() {
		reset();
	}

	/**
	 * Number of sumWave calls since reset; it sets the weight of the accumulated wave.
	 */
	public int sumCounter = 0;
	
	/**
	 * Returns {min, max} found in one pass; data must hold at least one element.
	 */
	private float[] getMinMax(Float[] data) {
		float min = (float) data[0];
		float max = (float) data[0];
		for(float e : data) {
			if(e <= min) min = e;
			if(e >= max) max = e;
		}
		float[] ret = {min, max};
		return ret;
	}
	
	// col * sum(A*B) - sum(A) * sum(B)
	public double ComputeS(int col, Float[] A, Float[] B) {
		// Dividing the result by col squared gives the covariance, and getCorrelation's ratio
		// cancels that factor. Only the first col entries of A and B are read, and each product is
		// formed in float before it is added to the double sum.
		int i;
		double sumA,sumB,sumAB;
		sumA=sumB=sumAB=0.0;

		for(i = 0; i < col; ++i) {
			sumA  += A[i];
			sumB  += B[i];
			sumAB += (A[i] * B[i]);
		}

		double value = (col * sumAB - sumA * sumB);
		
		return value;
	}


	// Returns true when the length is out of range or the wave deviates too often from the reference wave.
	public boolean checkECGWave(Float[] data) {
		// Only lengths 41 to 299 are compared. The data is rescaled to 0..100 by its own min and
		// max and read at i*step, so each reference point maps to a proportional position. For
		// example, a 100-sample beat gives step 0.5 and reads data[0], data[0], data[1], and so
		// on.
		if(data.length > 40 && data.length < 300) {
			float step = (float) data.length / FILTERED_60BPM_ECG_WAVE.length;
			float min_max = getMinMax(data)[1] - getMinMax(data)[0];
			float min = getMinMax(data)[0];
			int count = 0;
			for(int i=0; i < FILTERED_60BPM_ECG_WAVE.length; i++) {
				float filteredECGWave = (FILTERED_60BPM_ECG_WAVE[i] - FILTERED_60BPM_ECG_WAVE_OFFSET) / (float) FILTERED_60BPM_ECG_WAVE_RANGE * 100.f;
				float rawECGWave = (data[(int) (i*step)] - min) / min_max * 100;
				// A point deviates when it differs by more than 50 of the 100 units. Six
				// deviations are tolerated and the seventh returns true, because count is tested
				// before it is incremented.
				if(Math.abs(filteredECGWave - rawECGWave) > 50.0f){
					if(count > 5) {
						return true;
					}
					count += 1;
				}
			}
			return false;
		} else return true;
	} 
	
	/**
	 * Because of <=, ties move index to the last occurrence, though only the value is returned.
	 */
	public float getMinvalue(Float[] array) {
		float minValue = array[0];
		int index = 0;
		
		for(int k = 1; k < array.length; k++) {
			if(array[k] <= minValue) {
				minValue =array[k];
				index = k;
			}
		}
		return array[index];
	} 
	
	/**
	 * Returns {index, value} of the maximum as floats, and with ties the last index wins. For
	 * example, {3, 9, 9} gives {2, 9}.
	 */
	public float[] getPeak(Float[] array) {
		float[] ret = {0, 0};
		float peak_value = array[0];
		int peak_index = 0;
		
		for(int k = 1; k < array.length; k++) {
			if(array[k] >= peak_value) {
				peak_value = array[k];
				peak_index = k;
			}
		}
		ret[0] = peak_index;
		ret[1] = peak_value;
		return ret;
	}
	
	/**
	 * Adds one beat to the running averages and returns the averaged template over that beat's
	 * slots, with its start ramped from the previous template.
	 */
	public Float[] putQRSWave(Float[] data) {
		Float[] result = null;
		final float MEM_ALPHA = 0.05f;
		int lenghth = data.length;
		result =  new Float[lenghth];
		// offset right-aligns the beat. For example, 200 samples give offset 377 and slots
		// 377..576.
		int offset = 500 - (lenghth - QRSDELAY);
		for(int i=0; i < lenghth; i++) {
			sampleSums[offset + i] += data[i];
			sampleCounts[offset + i] ++; 
			// Each slot's mean covers every earlier beat that reached it, so slots near the start,
			// which only long beats reach, average fewer beats.
			result[i] = sampleSums[offset + i] / sampleCounts[offset + i];
		}
		
		// Ramp the start of the wave from the end of the previous wave
		int dataLength = (int) (lenghth * MEM_ALPHA);
		// The ramp starts once two corrected waves exist, and it rewrites only the returned array,
		// not sampleSums. With 200 samples dataLength is 10, so result[0..9] run linearly from the
		// previous wave's last sample toward result[10]. Below 20 samples dataLength is 0 and the
		// loop does nothing.
		if(correctedWaves.size() > 1){
			Float[] previousWave = correctedWaves.get(correctedWaves.size() - 1);
			float yIntercept = previousWave[previousWave.length - 1];
			float slope = (result[dataLength] - yIntercept) / dataLength;
			for(int i = 0; i <dataLength; i++){
				result[i] = yIntercept + slope * i;
			}
		}
		
		correctedWaves.add(result);
		return result;
	}	
	
	/**
	 * The first beat is stored unchanged. A beat whose length differs from the previous raw beat
	 * by more than 30% repeats the last corrected wave instead of being averaged.
	 */
	public Float[] putQRSWave2(Float[] data) {
		Float[] result = null;
		final float MEM_ALPHA = 0.05f;
		
		if(rawWaves.size() > 0){
			Float[] previousRawWave = rawWaves.get(rawWaves.size() - 1);
			// For example, a previous beat of 100 samples and a new one of 140 give 0.4, so the
			// same last corrected array object is appended again.
			float peakDiff = (float) (data.length - previousRawWave.length) / previousRawWave.length;
			if(Math.abs(peakDiff) > 0.3f) {
				result = correctedWaves.get(correctedWaves.size() - 1);
				correctedWaves.add(result);
				rawWaves.add(data);
				
			} else {
				Float[] rawWave = new Float[data.length + previousRawWave.length];
				System.arraycopy(previousRawWave, 0, rawWave, 0, previousRawWave.length);
				System.arraycopy(data, 0, rawWave, previousRawWave.length, data.length);
				
				int frame = data.length / 2;
				int startPeak = (int) getPeak(previousRawWave)[0];
				int endPeak = previousRawWave.length + (int) getPeak(data)[0];
				
				if(endPeak + frame > rawWave.length) endPeak = startPeak;
				int startIndex = endPeak - frame;
				if(startIndex < 0) startIndex = 0;
				int endIndex = startIndex + data.length;
				if(endIndex > rawWave.length) endIndex = rawWave.length;
				int endLength = endIndex - startIndex;
				
				Float[] endWave = new Float[endLength];
				System.arraycopy(rawWave, startIndex, endWave, 0, endLength);
				
				result = new Float[data.length];
				int offset = 500 - (data.length - QRSDELAY);
				for(int i=0; i < data.length; i++) {
					sampleSums[offset + i] += data[i];
					sampleCounts[offset + i] ++; 
					result[i] = sampleSums[offset + i] / sampleCounts[offset + i];
				}
				
				// The ramp runs from the last sample of the latest corrected wave toward
				// result[dataLength].
				int dataLength = (int) (result.length * MEM_ALPHA);
				Float[] lastWave = getLastWave();
				float yIntercept = lastWave[lastWave.length - 1];
				float slope = (result[dataLength] - yIntercept) / dataLength;
				for(int i = 0; i <dataLength; i++){
					result[i] = yIntercept + slope * i;
				}
				
				correctedWaves.add(result);
				rawWaves.add(data);
			} 
		} else {
			correctedWaves.add(data);
			rawWaves.add(data);
			result = data;
		}
			
		return result;
	}
	
	/**
	 * The returned wave is either a fresh average, the last filtered wave reused, or a replay of
	 * it while beat length is unstable.
	 */
	public Float[] putQRSWave3(Float[] data) {
		Float[] result = null;
		
		if(rawWaves.size() > 0){
			Float[] previousRawWave = rawWaves.get(rawWaves.size() - 1);
			Float[] previousCorrectedWave = correctedWaves.get(correctedWaves.size() - 1);
			Float[] previousFilteredWave = filteredWaves.get(filteredWaves.size() - 1);
			Float[] rawWave = new Float[data.length + previousRawWave.length];
			System.arraycopy(previousRawWave, 0, rawWave, 0, previousRawWave.length);
			System.arraycopy(data, 0, rawWave, previousRawWave.length, data.length);
			
			// The window holds data.length samples centred on the new beat's peak inside the
			// joined previous-plus-new signal. If that would run past the end, it centres on the
			// previous beat's peak instead. Take a previous beat of 100 samples peaking at 60 and
			// a new beat of 100 samples: a new peak at 30 gives endPeak 130 and the window
			// 80..179. A new peak at 80 gives 180, and since 230 > 200 the window becomes 10..109.
			int frame = data.length / 2;
			int startPeak = (int) getPeak(previousRawWave)[0];
			int endPeak = previousRawWave.length + (int) getPeak(data)[0];
			
			if(endPeak + frame > rawWave.length) endPeak = startPeak;
			int startIndex = endPeak - frame;
			if(startIndex < 0) startIndex = 0;
			int endIndex = startIndex + data.length;
			if(endIndex > rawWave.length) endIndex = rawWave.length;
			int endLength = endIndex - startIndex;
			
			Float[] endWave = new Float[endLength];
			System.arraycopy(rawWave, startIndex, endWave, 0, endLength);
			
			boolean childPoseChanged = false;
			double peakDiff = 1;

			// Shape and length checks start only once three corrected waves exist. Until then
			// peakDiff stays 1 and childPoseChanged stays false, so beats are averaged.
			if(correctedWaves.size() > 2) {
				// previousCorrectedWave is resampled to endWave's length because getCorrelation
				// reads both arrays up to the first one's length.
				peakDiff =  getCorrelation(scaledWave(previousCorrectedWave, endWave.length), endWave);
				// A length change above 20% of the previous corrected length counts as changed;
				// for example, 100 to 125 differs by 25, which exceeds 20.
				childPoseChanged = Math.abs(previousCorrectedWave.length - endWave.length) > previousCorrectedWave.length * 0.2f ? true : false; 
				
			}
			
			result = new Float[data.length]; 
			// While the length is changed, output samples continue through the last filtered wave
			// with wrap-around, and none of the lists are appended.
			if(childPoseChanged) {
				// Repeat the last filtered wave
				for(int i=0; i < data.length; i++) {
					result[i] = previousFilteredWave[repeatIndex % previousFilteredWave.length];
					repeatIndex++;
				}
			} else {
				int repeat = repeatIndex % previousFilteredWave.length;
				// When a replay stopped mid-wave, this call returns the rest of that wave
				// stretched to the beat's length, or the whole wave stretched if more than half
				// was already played. It skips averaging and does not append to filteredWaves.
				if(repeat != 0) {
					if(repeat > previousFilteredWave.length * 0.5f ) result = scaledWave(previousFilteredWave, data.length);
					else {
						Float[] cutoffWave = new Float[previousFilteredWave.length - repeat];
						for(int i=repeat; i < previousFilteredWave.length; i ++) {
							cutoffWave[i - repeat] = previousFilteredWave[i];
						}
						result = scaledWave(cutoffWave, data.length);
					}
					repeatIndex = 0;
				} else {
					// Only beats correlating above 0.8 with the previous corrected wave enter the
					// averages; otherwise the previous filtered wave is stored and returned again.
					// A constant wave makes the correlation NaN, which fails this test.
					if(peakDiff > 0.8f) {
						int offset = 500 - (data.length - QRSDELAY);
						for(int i=0; i < data.length; i++) {
							sampleSums[offset + i] += data[i];
							sampleCounts[offset + i] ++; 
							result[i] = sampleSums[offset + i] / sampleCounts[offset + i];
						}
						previousFilteredWave = result;
					}
					filteredWaves.add(previousFilteredWave);
					result = previousFilteredWave;		
				}
				// endWave, not the averaged result, becomes the next comparison reference.
				correctedWaves.add(endWave);
				rawWaves.add(data);
			} 
		} else {
			// The first beat seeds all three lists unchanged, which guarantees later calls find an
			// entry in each.
			correctedWaves.add(data);
			rawWaves.add(data);
			filteredWaves.add(data);
			result = data;
		}
			
		return result;
	}	
		
	/**
	 * Returns the Pearson correlation, -1 to 1, because the col and col-squared factors from
	 * ComputeS cancel in the ratio.
	 */
	public double getCorrelation(Float[] firstWave, Float[] secondWave) {
		double rxx = ComputeS(firstWave.length, firstWave, firstWave);
		double ryy = ComputeS(secondWave.length, secondWave, secondWave);
		double rxy = ComputeS(firstWave.length, firstWave, secondWave);

		return (double) rxy / (Math.sqrt(rxx) * Math.sqrt(ryy));
	}
	
	/**
	 * Returns a one-element zero array when the list is empty, so callers can always read a last
	 * element.
	 */
	public Float[] getLastWave() {
		return correctedWaves.size() > 0 ? correctedWaves.get(correctedWaves.size() - 1) : new Float[] {0.f};
	}

	
	/**
	 * Needed before reusing the object for a new recording, since averages and history otherwise
	 * carry over.
	 */
	public void reset() {
		correctedWaves.clear();
		rawWaves.clear();
		filteredWaves.clear();
		Arrays.fill(sampleSums, 0);
		Arrays.fill(sampleCounts, 0);
		sumCounter = 0;
		repeatIndex = 0;
	}
	
	/**
	 * Resamples both waves to size and forms a weighted running mean. sumCounter is incremented
	 * first, so the first call weights the waves 1:1 and the third 3:1; for example, a=10 and b=20
	 * on the first call give 15.
	 */
	public Float[] sumWave(Float[] FirstWave, Float[] secondWave, int size) {
		sumCounter ++;
		int length = size;
		float step1 = (float) FirstWave.length / length;
		float step2 = (float) secondWave.length / length;
		Float[] result = new Float[length];
		for(int i=0; i < length; i++){
			float a = FirstWave[(int) (i * step1)];
			float b = secondWave[(int) (i * step2)];
			result[i] = (a * sumCounter + b) / (sumCounter +1);
		}
		return result;
	}
	
	/**
	 * Resamples to 200 points using the nearest lower index. A 50-sample wave gives step 0.25 and
	 * repeats each source sample four times, while longer waves drop samples.
	 */
	public Float[] scaledWave(Float[] peakWave) {
		int length = 200;
		float step = (float) peakWave.length / length;
		Float[] result = new Float[length];
			
		for(int i=0; i < length; i++) {
			 result[i] = peakWave[(int) (i * step)];
		}
		return result;
	}
		
	/**
	 * Same resampling to any size; a size of 0 returns an empty array.
	 */
	public Float[] scaledWave(Float[] peakWave, int size) {
		int length = size;
		float step = (float) peakWave.length / length;
		Float[] result = new Float[length];
			
		for(int i=0; i < length; i++) {
			 result[i] = peakWave[(int) (i * step)];
		}
		return result;
	}
	
	/**
	 * Writes the raw, corrected and filtered histories into one CSV file in an app-specific folder
	 * on external storage, one value per line and each section preceded by a header line. The
	 * folder is created only when storage is mounted. The file name uses the current
	 * millisecond-of-second, 0 to 999. Errors are printed, and the stream is closed in finally.
	 */
	public void exportLogs() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.dalnevel.refitcardsenior");
        if (!dir.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir.mkdirs();
        }
        
		Calendar cal = Calendar.getInstance();
		String filename = String.valueOf(cal.get(Calendar.MILLISECOND));
		FileOutputStream rawDataStream = null;
		try {
			rawDataStream = new FileOutputStream(dir.getAbsolutePath() + "/ecg" + filename + ".csv");									
			rawDataStream.write(String.format("Raw data\n").getBytes());
			for(Float a[] : rawWaves) {
				for(Float b : a) {
					rawDataStream.write((String.valueOf((float) b) + "\n").getBytes());
				}
			}
			rawDataStream.write(String.format("Correct data\n").getBytes());
			for(Float a[] : correctedWaves) {
				for(Float b : a) {
					rawDataStream.write((String.valueOf((float) b) + "\n").getBytes());
				}
			}
			rawDataStream.write(String.format("Filterd data\n").getBytes());
			for(Float a[] : filteredWaves) {
				for(Float b : a) {
					rawDataStream.write((String.valueOf((float) b) + "\n").getBytes());
				}
			}			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (rawDataStream != null) {
				try {
					rawDataStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

			
	}

}
