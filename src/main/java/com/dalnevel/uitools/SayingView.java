package com.dalnevel.uitools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevel.refitcardsenior.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SayingView extends ViewGroup {

	/** CONSTRUTOR 관련된 멤버 변수 선언 */

	private ArrayList<ViewGroup> mLines = new ArrayList<ViewGroup>(); // 줄 정보를 될 뷰의 리스트

	/** CONTRUCOTRS */
	public SayingView(Context context) {
		super(context);
		init();
	}

	public SayingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SayingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** 레이아웃 형성 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Splits the height evenly between lines, with a 10 px gap above and below each; e.g.
		// height 300 and 3 lines gives 100 each, so the second line spans 110 to 190. Child
		// positions are relative to this view, so each line spans its whole width.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {

			View child = (ViewGroup) getChildAt(i);
			if (child instanceof ViewGroup) {
				int height = (b - t) / mLines.size();
				// Measured to its slot first, so the line lays its words out at their own sizes.
				child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - 20, MeasureSpec.EXACTLY));
				child.layout(0, height * i + 10, r - l, (i + 1) * height - 10);
			} else {
				// childrey layout 겹치지 않도록
				getChildAt(i).layout(0,(b - t) / mLines.size() * i + 10, r - l, (b - t) / mLines.size() * (i + 1) - 10);
			}
		}
	}

	/** 필요 변수 초기화 */
	protected void init() {
		// 다수자식 뷰 holder 는 draw 를 안한다치길레 해놓는다.
		setWillNotDraw(false);
	}

	/**
	 * 문구 view 동적 생성 parameter 로 받은 문구를 : 기준으로 토큰화 해, 개별적인 TextView 로 생성한다. 리턴
	 * 값은 없다.
	 * 
	 * @param saying 원천 문구 
	 */
	public void generateSayingsViews(String saying) {
		// ":" separates tokens; a "#" token starts a new line and every other token becomes a word
		// in the latest line. The text must start with "#", e.g. "#:Hi:there:#:Bye" gives two
		// lines, "Hi there" and "Bye". Empty tokens are skipped, and calling again appends lines.
		StringTokenizer isolator = new StringTokenizer(saying, ":");

		/* 단어들 별로 돌아가면서 TextView type 생성하여 linearlayout 속에 넣고, 최종적으로 mlines 에 넣는다 */
		while (isolator.hasMoreTokens()) {

			String word = isolator.nextToken();
			if (word.compareTo("#") == 0) {
				LinearLayout ll = new LinearLayout(this.getContext());
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, 1f));
				ll.setGravity(Gravity.CENTER);
				ll.setBackgroundColor(0xffcacaca);
				mLines.add(ll);
				addView(ll);
			} else {
				LinearLayout ll = (LinearLayout)mLines.get(mLines.size()-1);
				TextView tv = new TextView(this.getContext());
				tv.setText(word);
				tv.setTextColor(getResources().getColor(R.color.cyan_500));
				// Both sizes are replaced below; only wrap-width and full-height remain.
				LayoutParams param = new LayoutParams(500, 30);
				param.width = LayoutParams.WRAP_CONTENT;
				param.height = LayoutParams.MATCH_PARENT;
				tv.setLayoutParams(param);
				// 25 sp; font index 0 is the Korean font.
				tv.setTextSize(25);
				tv.setTypeface(StaticTypeface.getInstance(getContext())
						.getFont(0));
				ll.addView(tv);
			}
		}

	}

}
