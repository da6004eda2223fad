/*
 * Shows a dialog of five speech-speed choices, with the current one highlighted in blue and the
 * rest in dark grey. `initView` reads the current gear from `ConfigManager` to pick the highlight.
 * `onClick` maps a tapped button to a gear, and `changeSpeed` asks the `OnSelectedListener` to
 * apply it. On success it moves the highlight, updates the caller's timer label and tells the
 * global book listener, then closes the dialog. A failure only closes it, and the top area and the
 * cancel button also close it.
 */
package com.baidu.bdreader.tts.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.bdreader.R;
import com.baidu.bdreader.manager.ICallback;
import com.baidu.bdreader.tts.listenr.OnSelectedListener;
import com.baidu.bdreader.tts.listenr.imp.ListenBookFactory;
import com.baidu.netdisk.novel.basecomponent.utils.LogUtil;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class ListenSpeedSelectDialog extends VoiceDialog implements View.OnClickListener {
    private static final String TAG = "NetdiskNovel/ListenSpeedSelectDialog";
    private Context mContext;
    private OnSelectedListener mListener;
    /**
     * Label owned by the caller; after a successful change it shows the gear's `getDesOther` text.
     */
    private TextView mVoiceTimer;
    private View mSpeedTopView;
    private RadioButton mSpeedZeroSeven;
    private RadioButton mSpeedNormal;
    private RadioButton mSpeedOneTwoFive;
    private RadioButton mSpeedOneFive;
    private RadioButton mSpeedDouble;
    private TextView mSpeedCancel;


    public ListenSpeedSelectDialog(@NonNull Context context, int themeResId, OnSelectedListener speedSelectedListener, TextView voiceTimer) {
        super(context, themeResId);
        mContext = context;
        mListener = speedSelectedListener;
        mVoiceTimer = voiceTimer;
    }

    /**
     * Receives the dialog's root view, connects all seven clickable views to this class and
     * highlights the button for the current speed. A speed matching none of the five gears leaves
     * every button grey.
     */
    @Override
    protected void initView(View rootView) {
        mSpeedTopView = rootView.findViewById(R.id.speed_view_id_outside);
        mSpeedZeroSeven = (RadioButton) rootView.findViewById(R.id.voice_speed_zero_seven_id);
        mSpeedNormal = (RadioButton) rootView.findViewById(R.id.voice_speed_normal_id);
        mSpeedOneTwoFive = (RadioButton) rootView.findViewById(R.id.voice_speed_one_two_five_id);
        mSpeedOneFive = (RadioButton) rootView.findViewById(R.id.voice_speed_one_five_id);
        mSpeedDouble = (RadioButton) rootView.findViewById(R.id.voice_speed_double_id);
        mSpeedCancel = (TextView) rootView.findViewById(R.id.speed_choose_cancel);
        mSpeedTopView.setOnClickListener(this);
        mSpeedZeroSeven.setOnClickListener(this);
        mSpeedNormal.setOnClickListener(this);
        mSpeedOneTwoFive.setOnClickListener(this);
        mSpeedOneFive.setOnClickListener(this);
        mSpeedDouble.setOnClickListener(this);
        mSpeedCancel.setOnClickListener(this);
        if (ConfigManager.getInstance().getCurrentSpeed() == ConfigManager.SpeedItem.FIRST_GEAR) {
            setTextViewColor(mSpeedZeroSeven);
        } else if (ConfigManager.getInstance().getCurrentSpeed() == ConfigManager.SpeedItem.SECOND_GEAR) {
            setTextViewColor(mSpeedNormal);
        } else if (ConfigManager.getInstance().getCurrentSpeed() == ConfigManager.SpeedItem.THIRD_GEAR) {
            setTextViewColor(mSpeedOneTwoFive);
        } else if (ConfigManager.getInstance().getCurrentSpeed() == ConfigManager.SpeedItem.FOURTH_GEAR) {
            setTextViewColor(mSpeedOneFive);
        } else if (ConfigManager.getInstance().getCurrentSpeed() == ConfigManager.SpeedItem.FIFTH_GEAR) {
            setTextViewColor(mSpeedDouble);
        } else {
            setTextViewColor(null);
        }
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this,v);
        int i = v.getId();
        // The top view covers the area above the choices, so tapping there dismisses like cancel;
        // ids matching none of the branches are ignored.
        if (i == R.id.speed_view_id_outside) {
            close();
        } else if (i == R.id.voice_speed_zero_seven_id) {
            changeSpeed(ConfigManager.SpeedItem.FIRST_GEAR, (TextView) v);
        } else if (i == R.id.voice_speed_normal_id) {
            changeSpeed(ConfigManager.SpeedItem.SECOND_GEAR, (TextView) v);
        } else if (i == R.id.voice_speed_one_two_five_id) {
            changeSpeed(ConfigManager.SpeedItem.THIRD_GEAR, (TextView) v);
        } else if (i == R.id.voice_speed_one_five_id) {
            changeSpeed(ConfigManager.SpeedItem.FOURTH_GEAR, (TextView) v);
        } else if (i == R.id.voice_speed_double_id) {
            changeSpeed(ConfigManager.SpeedItem.FIFTH_GEAR, (TextView) v);
        } else if (i == R.id.speed_choose_cancel) {
            close();
        }
        XrayTraceInstrument.exitViewOnClick();
    }


    /**
     * Nothing happens when no listener was given, so the dialog stays open and the highlight does
     * not move.
     */
    private void changeSpeed(final ConfigManager.SpeedItem speedItem, final TextView view) {
        if (mListener != null) {
            mListener.onSpeedChange(speedItem.getValue(), new ICallback() {
                @Override
                public void onSuccess(int errno, Object data) {
                    LogUtil.i(TAG, speedItem.getDes() + "切换成功");
                    // The highlight, the label text and the global listener's speed update are
                    // posted to the main looper because this callback may run on another thread.
                    // `close` runs right after posting, without waiting for the posted task.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    setTextViewColor(view);
                                    mVoiceTimer.setText(speedItem.getDesOther());
                                    ListenBookFactory.getBdListenBookListener().onSpeedChange(speedItem.getValue(), null);
                                }
                            });
                    close();
                }

                @Override
                public void onFail(int errno, Object data) {
                    // On failure the highlight and label keep the old speed.
                    LogUtil.i(TAG, speedItem.getDes() + "切换失败");
                    close();
                }
            });
        }
    }

    /**
     * Highlights `view` and resets every other speed button to grey. For example, passing
     * `mSpeedOneFive` makes it blue and turns the other four grey, while passing null turns all
     * five grey.
     */
    private void setTextViewColor(TextView view) {
        if (view != null) {
            view.setTextColor(mContext.getResources().getColor(R.color.color_06a7ff));
        }
        if (view != mSpeedZeroSeven) {
            mSpeedZeroSeven.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        if (view != mSpeedNormal) {
            mSpeedNormal.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        if (view != mSpeedOneTwoFive) {
            mSpeedOneTwoFive.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        if (view != mSpeedOneFive) {
            mSpeedOneFive.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        if (view != mSpeedDouble) {
            mSpeedDouble.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
    }
}
