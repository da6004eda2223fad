/*
 * Sample activity with three buttons that exercise the reader. The first checks or requests
 * storage write permission, and a denial closes the activity through onRequestPermissionsResult.
 * The second copies a text file from external storage into the app cache directory. The third
 * initializes BDReaderOpenHelper, builds two top-menu entries and opens that copied file at its
 * saved progress. The listener field receives reader callbacks: back closes the reader and drops
 * the helper singleton, and a menu click replaces the clicked entry. Trace instrumentation wraps
 * the lifecycle and click handlers in matching enter and exit calls.
 */
package com.baidu.bdreader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.bdreader.bdnetdisk.IBDReaderEventListener;
import com.baidu.bdreader.bdnetdisk.event.BDReaderOptionEvent;
import com.baidu.bdreader.bdnetdisk.widget.SystemBarTintManager;
import com.baidu.bdreader.tts.utils.FileUtils;
import com.baidu.bdreader.ui.BDReaderActivity;
import com.baidu.bdreader.utils.DeviceUtils;
import com.baidu.netdisk.novel.basecomponent.utils.LogUtil;
import com.baidu.netdisk.tts.speechsynthesizer.TTSPlayerManager;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

@Instrumented
public class BDReaderTest extends Activity {

    private static final String TAG = "NetdiskNovel/BDReaderTest";

    /**
     * Set to this activity in onCreate and passed to openBook as the launch context.
     */
    Context context;

    /**
     * Assigned when the third button is clicked, before the reader opens, so it is already set
     * when the listener's back callback uses it.
     */
    BDReaderOpenHelper bdReaderOpenHelper;

	protected SystemBarTintManager mTintManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);

		// API 23 and above use one translucent-status helper, API 19 to 22 use the other, and
		// older versions keep the default status bar.
		if (Build.VERSION.SDK_INT >= 23) {
			DeviceUtils.setTranslucentStatusForCODESM(true, this);
		} else if (Build.VERSION.SDK_INT >= 19) {
			DeviceUtils.setTranslucentStatus(true, this);
		}

        context = this;

        Button button1 = (Button) this.findViewById(R.id.button1);
        Button button2 = (Button) this.findViewById(R.id.button2);
        Button button3 = (Button) this.findViewById(R.id.button3);

        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The return value is ignored; on API 23 and above without the permission this
                // starts the system request, and the answer arrives in onRequestPermissionsResult.
                haveStoragePermission();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);

                getPreviewDefaultSaveDir();

                // Copies from the external storage root into the cache directory, which
                // getPreviewDefaultSaveDir creates if it is missing; the third button opens the
                // file at this destination path.
                boolean copyresullt = FileUtils.copyFilePlus("/sdcard/深宫锁妃.txt",
                        getPreviewDefaultSaveDir() + "/深宫锁妃.txt");


                LogUtil.i(TAG, "getPreviewDefaultSaveDir() =  "+getPreviewDefaultSaveDir() + " copyresullt = " + copyresullt);
                XrayTraceInstrument.exitViewOnClick();
            }
        });



        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // initEnv runs before the chained calls below because setNightMode and
                // getReadPercent use the preferences it initializes; getReadPercent is evaluated
                // before setBookPercent, so a book with no saved progress passes an empty string
                // and opens without a gotoPage.
                bdReaderOpenHelper = BDReaderOpenHelper.getInstance();
                // Passes the application context, so the helper's static context does not hold
                // this activity.
                bdReaderOpenHelper.initEnv(getApplicationContext());
                TTSPlayerManager.getInstance().preDownloadTXTModelAndMaleVoice();

                //设置上方菜单条
                ArrayList<BDReaderOptionEvent> events = new ArrayList<>();
                // Type 1 entry with id 1111; this id comes back as optionEventId in
                // onOptionEventClick.
                BDReaderOptionEvent event = new BDReaderOptionEvent.Builder()
                        .setmEventType(1)
                        .setmEventId(1111)
                        .setmEventText(R.string.test1)
                        .setmEventIcon(R.drawable.ic_bookmark_reader)
                        .setmEventNightIcon(R.drawable.ic_dir_reader_night)
                        .build();
                events.add(event);

                // Second entry, id 2222, which also shows a red marker.
                event = new BDReaderOptionEvent.Builder()
                        .setmEventType(2)
                        .setmEventId(2222)
                        .setmEventText(R.string.test2)
                        .setmEventIcon(R.drawable.ic_bookmark_reader)
                        .setmEventNightIcon(R.drawable.ic_dir_reader_night)
                        .setmShowRedIcon(true)
                        .build();
                events.add(event);

                //设置监听器
                //设置夜间模式

                bdReaderOpenHelper
                        .initListener(listener)
                        .setNightMode(false)
                        .setOptionEvents(events)
                        .setBookPercent(bdReaderOpenHelper.getReadPercent("67541142123765"))
                        .openBook(context,"67541142123765","深宫锁妃", "txt", getPreviewDefaultSaveDir() + "/深宫锁妃.txt");

                XrayTraceInstrument.exitViewOnClick();
            }
        });
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    IBDReaderEventListener listener = new IBDReaderEventListener() {
        @Override
        public void bdreaderEvent(JSONObject jsonObject) {
            Log.d(TAG, "bdreaderEvent: "+jsonObject.toString());
        }

        @Override
        public void bdreaderBackClick(Activity mActivity) {
            // Closes the reader activity if it registered itself, and resets the helper singleton,
            // so the next open goes through initEnv on a new instance.
            bdReaderOpenHelper.finishBDReader();
        }

        @Override
        public void onSaveBookHistory(String history) {

        }

        @Override
        public void onOptionEventClick(View eventView, int optionEventId, Activity mActivity) {
            Log.d(TAG, "optionEventId: " + optionEventId);

            // Keeps the clicked id but supplies new text and new day and night icons, and the
            // reader activity applies this entry through refreshEventOption.
            if (mActivity instanceof BDReaderActivity) {

                BDReaderOptionEvent event = new BDReaderOptionEvent.Builder()
                        .setmEventType(1)
                        .setmEventId(optionEventId)
                        .setmEventText(R.string.test4)
                        .setmEventIcon(R.drawable.ic_action_book)
                        .setmEventNightIcon(R.drawable.ic_auto_flip_night)
                        .build();

                ((BDReaderActivity) mActivity).refreshEventOption(event);
            }
        }
    };

    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // When the permission is already granted this returns true without prompting.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                LogUtil.e("Permission error","You have permission");
                return true;
            } else {
                Log.e("Permission error","You have asked for permission");
                // Request code 1; onRequestPermissionsResult does not check the code, so a denial
                // of any request closes this activity.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //you dont need to worry about these stuff below api level 23
            Log.e("Permission error","You already have the permission");
            return true;
        }
    }

    public String getPreviewDefaultSaveDir(){
        File dir = new File(getCacheFilesPath(this));


        // The result of mkdirs is ignored, and the path is returned whether or not the directory
        // could be created.
        if(!dir.exists()){
            dir.mkdirs();
        }

        Log.i(TAG,"getCacheFilesPath(this) = " + getCacheFilesPath(this) );

        return getCacheFilesPath(this);
    }

    public String getCacheFilesPath(Context context){
        File file = context.getCacheDir();
        return file.getAbsolutePath();//缓存路径。一般情况下在/data/data/pkgName/cache目录下。
    }
    /**
     * 授权结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Only the first result is checked, which matches the single permission requested in
            // haveStoragePermission.
            finish();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Enter and exit trace calls bracket the super call, as in the other instrumented methods.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
