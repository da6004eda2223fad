package com.baidu.netdisk.ui.advertise;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.advertise.loader.SplashAdvertise;
import com.baidu.netdisk.ui.advertise.manager.AdvertiseShowManager;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisk.ui.advertise.manager.IOnAdvertiseShowListener;
import com.baidu.netdisk.ui.advertise.presenter.AdvertisePresenter;

/**
 * Shows the splash advert over the app when it comes back to the front; when the advert ends, or
 * when there is none, the user is where he was. The screen lock leaves it alone.
 */
public class FlashAdvertiseActivity extends FragmentActivity implements IOnAdvertiseShowListener {

    private IAdvertiseShowManageable mManager;
    private AdvertisePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_advertise);
        FlashAdvertiseFragment fragment = FlashAdvertiseFragment.newInstance(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.flash_fragment, fragment).commitNow();
        mPresenter = new AdvertisePresenter(fragment);
        mManager = new AdvertiseShowManager(getApplicationContext());
        mManager.addShowListener(this);
    }

    @Override
    protected void onDestroy() {
        mManager.removeShowListener(this);
        super.onDestroy();
    }

    @Override
    public void onShow(IAdvertiseShowable advertise) {
        if (advertise instanceof SplashAdvertise && !isFinishing()) {
            mPresenter.onShowAdvertise((SplashAdvertise) advertise);
        }
    }

    @Override
    public void onHide(String position) {
        if (position == null || SplashAdvertise.POSITION.equalsIgnoreCase(position)) {
            finish();
        }
    }
}
