// Stand-in for the theme-skin library's loader (com.bralatec.themeskin). A skin here is a set of
// overrides inside the app's own resources: while a skin is loaded, getColor/getDrawable of a
// resource NAME return resource NAME_night when the app has one, else NAME itself. The loaded
// skin's name is kept in shared preferences.
package com.bralatec.themeskin.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bralatec.themeskin.listener.SkinLoaderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance holds the context, the skin name and the observers; init must run first,
 * since getColor, getDrawable and getSkinResources read the context. Any non-null skin name gives
 * the same _night lookup, so the name only decides default or not. loadSkin and restoreDefaultSkin
 * store the name, then call every observer on the caller's thread from a copy of the list, so
 * observers may add or remove themselves; loadSkin with an empty name or before init only reports
 * onStart and onFailed.
 */
public class ThemeSkinLoader {

    public static final String SKIN_SUFFIX = "_night";
    private static final String PREFS = "theme_skin";
    private static final String KEY_SKIN = "skin_name";

    /** Told after the skin changed, so that views with skin attributes are painted again. */
    public interface SkinObserver {
        void onSkinChanged();
    }

    private static final ThemeSkinLoader INSTANCE = new ThemeSkinLoader();

    private Context mContext;
    private String mSkinName;
    private final List<SkinObserver> mObservers = new ArrayList<SkinObserver>();

    public static ThemeSkinLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        mSkinName = prefs().getString(KEY_SKIN, null);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return mContext;
    }

    /** The loaded skin's name, null for the default skin. */
    public synchronized String getSkinName() {
        return mSkinName;
    }

    public boolean isDefaultSkin() {
        return getSkinName() == null;
    }

    public void loadSkin(String skinName, SkinLoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        if (mContext == null || skinName == null || skinName.length() == 0) {
            if (listener != null) {
                listener.onFailed(mContext == null ? "skin loader not initialised" : "empty skin name");
            }
            return;
        }
        synchronized (this) {
            mSkinName = skinName;
            prefs().edit().putString(KEY_SKIN, skinName).apply();
        }
        notifySkinChanged();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultSkin() {
        synchronized (this) {
            mSkinName = null;
            if (mContext != null) {
                prefs().edit().remove(KEY_SKIN).apply();
            }
        }
        notifySkinChanged();
    }

    public void addObserver(SkinObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void removeObserver(SkinObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    private void notifySkinChanged() {
        List<SkinObserver> copy;
        synchronized (mObservers) {
            copy = new ArrayList<SkinObserver>(mObservers);
        }
        for (SkinObserver observer : copy) {
            observer.onSkinChanged();
        }
    }

    /** The id that the loaded skin puts in place of resId (resId itself if none). */
    public int getSkinResId(int resId) {
        if (mContext == null || isDefaultSkin()) {
            return resId;
        }
        Resources res = mContext.getResources();
        try {
            String name = res.getResourceEntryName(resId);
            String type = res.getResourceTypeName(resId);
            String pkg = res.getResourcePackageName(resId);
            int skinId = res.getIdentifier(name + SKIN_SUFFIX, type, pkg);
            return skinId != 0 ? skinId : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    /** The app's resources as the loaded skin paints them (colours and drawables swapped). */
    public static Resources getSkinResources() {
        final ThemeSkinLoader loader = getInstance();
        Resources base = loader.mContext.getResources();
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getColor(int id) throws NotFoundException {
                return super.getColor(loader.getSkinResId(id));
            }

            @Override
            public int getColor(int id, Theme theme) throws NotFoundException {
                return super.getColor(loader.getSkinResId(id), theme);
            }

            @Override
            public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
                return super.getColorStateList(loader.getSkinResId(id), theme);
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
                return super.getDrawable(loader.getSkinResId(id), theme);
            }
        };
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(mContext, getSkinResId(resId));
    }

    public ColorStateList getColorStateList(int resId) {
        return ContextCompat.getColorStateList(mContext, getSkinResId(resId));
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(mContext, getSkinResId(resId));
    }
}
