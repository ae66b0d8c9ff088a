/*
 * Lists measurement record summaries from the database in a ListView, shows a loading spinner
 * while they load, and hands a tapped record to MainActivity. onCreateView builds the listeners
 * and message handler before wiring the list. updateListitems loads only while mIsDataLoadComplete
 * is false, so reset must run first to force a reload. Becoming visible resets and reloads 500 ms
 * later, unless AppSettings says a record was just loaded, in which case that flag is cleared and
 * the list is kept. A long press opens a record popup whose delete callback reloads the list and
 * scrolls near the old position.
 */
package com.dalnevel.refitcardsenior.subfragments;

import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ldoublem.loadingviewlib.view.LVNews;
import com.dalnevel.refitcardsenior.DataDefine;
import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.db.RecordItemAdpater;
import com.dalnevel.refitcardsenior.popup.RecordItemPopup;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.BaseFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 설명 : 측정 데이터 기록 목록보기 화면 관리 class
 * 결과 목록의 선택시 해당 데이터 불러오기
 */
public class RecordFragment extends BaseFragment {
    private static final String TAG = RecordFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";
    /**
     * The what code of the only message the handler acts on; the timer thread sends it so the
     * spinner is updated on the handler's thread.
     */
    private final int UPDATE_LOADING_VIEW = 100;

    // 결과 목록 리스트뷰 관련
    private ListView mListRecord = null;

    // 데이터 로드 스피너
    private LVNews mLVNews = null;

    // 리스트 요소 어답타
    private RecordItemAdpater mAdapter = null;

    // 로딩 스피너 진행값 갱신용 핸들러
    private Handler mEventHandler = null;
    /**
     * Spinner progress from 0 to 100, raised by the timer thread and read by the handler.
     */
    private int mValueLVNews = 0;
    private Timer mTimerLVNews = null;
    private boolean mIsDataLoadComplete = false;
    /**
     * Static, shared by every instance and set by the latest newInstance call.
     */
    private static DataDefine.FragmentEvent mFragmentEventHandler = null;

    private AdapterView.OnItemLongClickListener mItemLongClickListener = null;
    private AdapterView.OnItemClickListener mItemClickListener = null;
    private ArrayList<DatabaseManager.MeasureRecord> mRecordList = null;

    public static RecordFragment newInstance(int position, DataDefine.FragmentEvent eventHandler) {
        RecordFragment f = new RecordFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        mFragmentEventHandler = eventHandler;
        return f;
    }

    public RecordFragment() {
        super();
        mFragmentID = 7;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before the list is wired below, since the listener fields are null until then.
        initHandler();

        View rootView = inflater.inflate(R.layout.fragment_record, container, false);
        mListRecord = (ListView) rootView.findViewById(R.id.listRecords);
        mListRecord.setSelector(new PaintDrawable(0x3F9EA0A3));
        mListRecord.setOnItemClickListener(mItemClickListener);
        mListRecord.setOnItemLongClickListener(mItemLongClickListener);

        mLVNews = (LVNews) rootView.findViewById(R.id.lvNews);
        mLVNews.setViewColor(getResources().getColor(R.color.black));
        return rootView;
    }

    private void initHandler() {
        initEventHanlder();
        initOnItemLongClickListener();
        initOnItemClickListener();
    }

    private void initOnItemClickListener() {
        mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.clearSelectedColor();

                // Setting the record-load flag makes the next visible call skip the reset and keep
                // this list.
                AppSettings.getInstance().setIsRecordLoad(true);
                ((MainActivity)getActivity()).loadRecord(mRecordList.get(position));
            }
        };
    }

    private void initOnItemLongClickListener() {
        mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                mAdapter.clearSelectedColor();

                final DatabaseManager.MeasureRecord record = mAdapter.getItem(pos);

                RecordItemPopup popup = new RecordItemPopup();
                // Places the popup one row height above the pressed row's top.
                popup.presetLocation((int) v.getX(), (int) (v.getY() - v.getHeight()));
                popup.presetRecord(record, v);

                popup.setOnDismissListener(new RecordItemPopup.OnDismissListener() {
                    @Override
                    public void OnDeleteComplete(int deletedIndex) {
                        // reset() clears the flag, without which updateListitems would skip the
                        // reload, and empties the list, which a reload with no records keeps.
                        reset();
                        updateListitems();

                        // Counts back from the reloaded row count by the popup's deleted index,
                        // clamped at 0; 10 rows and deletedIndex 3 select row 7, while
                        // deletedIndex 12 gives -2 and selects row 0.
                        int lastShowIndex = mListRecord.getCount() - deletedIndex;

                        if (lastShowIndex < 0) {
                            lastShowIndex = 0;
                        }

                        mListRecord.setSelection(lastShowIndex);
                    }
                });
                popup.show(getFragmentManager(), "Record Item Popup");
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        };
    }

    private void initEventHanlder() {
        mEventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case UPDATE_LOADING_VIEW:
                        mLVNews.setValue(mValueLVNews);
                        break;
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (getView() != null){
                // The item click set this flag before loading a record; clearing it here keeps the
                // list for this one showing, and the next showing reloads.
                if (AppSettings.getInstance().getIsRecordLoad()) {
                    AppSettings.getInstance().setIsRecordLoad(false);
                }
                else {
                    reset();
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getView() == null) {
                                return;
                            }
                            updateListitems();
                        }
                    }, 500);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void reset() {
        mIsDataLoadComplete = false;
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (mRecordList != null) {
            mRecordList.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint keeps hidden pages from loading; the flag inside updateListitems
        // skips the reload if it already ran.
        if (getUserVisibleHint() && getView() != null) {
            updateListitems();
        }
    }

    private void updateListitems() {
        if (!mIsDataLoadComplete) {
            startLVNewsAnim();

            // The load runs on the calling thread, so the spinner is stopped again before this
            // call returns.
            mRecordList = DatabaseManager.getInstance(getActivity()).loadRecordSummary();

            // With no records the adapter is left in place and only the empty message is shown;
            // after reset that adapter has already been cleared.
            if (mRecordList.size() > 0) {
                getView().findViewById(R.id.tvNorecords).setVisibility(View.INVISIBLE);
                mAdapter = new RecordItemAdpater(getActivity(), R.layout.record_item, mRecordList);
                mListRecord.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
            else {
                getView().findViewById(R.id.tvNorecords).setVisibility(View.VISIBLE);
            }

            stopLVNewsAnim();
            mIsDataLoadComplete = true;
            if (mFragmentEventHandler != null) {
                // The same id as mFragmentID, passed on when the load completes.
                mFragmentEventHandler.onLoadComplete(7);
            }
        }
    }

    private void startLVNewsAnim() {
        mLVNews.setVisibility(View.VISIBLE);
        mValueLVNews = 0;
        // Any running timer is cancelled before a new one replaces it, so two timers never advance
        // the same value.
        if (mTimerLVNews != null) {
            mTimerLVNews.cancel();
        }
        mTimerLVNews = new Timer();
        timerTaskLVNews();
    }

    private void stopLVNewsAnim() {
        mLVNews.stopAnim();
        mLVNews.setVisibility(View.INVISIBLE);
        if (mTimerLVNews != null) {
            mTimerLVNews.cancel();
            mTimerLVNews = null;
        }
    }

    /**
     * Runs every 10 ms from time 0 on the Timer thread, adding 1 per tick until the value reaches
     * 100 after 100 ticks, then cancels on the next tick. The timer is captured in a local, so a
     * newer timer stored in mTimerLVNews is not the one cancelled.
     */
    public void timerTaskLVNews() {
        final Timer timer = mTimerLVNews;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mValueLVNews < 100) {
                    mValueLVNews++;
                    mEventHandler.sendEmptyMessage(UPDATE_LOADING_VIEW);
                }
                else {
                    timer.cancel();
                }
            }
        }, 0, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
