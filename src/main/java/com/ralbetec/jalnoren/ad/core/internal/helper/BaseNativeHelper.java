/*
 * Native base helper. load clears the loaded list. callbackNativeLoad stores a copy of the
 * network's beans, starts preloading their images with Glide and tells the listener, and isLoaded
 * stays true while that list is not empty. prepare records in mNativeDataMap the view listener of
 * the template each bean went into, and meetNativeElement screens a bean before it is used.
 * destroyAd clears the map, the render and the list, while pause, resume and their NoDelivery
 * forms forward to the render whenever one is set.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads native ads and renders them into the app's templates. Each prepared ad keeps the listener
 * of the view it went into.
 */
public abstract class BaseNativeHelper extends BaseHelper {
    protected AdParam.Native mParam;
    protected IAdListener.NativeListener mNativeListener;
    public boolean isForcePreloadResReady;
    /**
     * Synchronized and kept in insertion order; it is keyed by the bean itself, so preparing the
     * same bean again replaces its NativeData.
     */
    protected Map<AdNativeBean, NativeData> mNativeDataMap = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Null unless assigned elsewhere; while it is null, pause, resume and the NoDelivery forms do
     * nothing, and destroyAd sets it back to null.
     */
    protected BaseNativeViewRender mBaseNativeViewRender;
    /**
     * The format a wrapping helper shows this native ad as (AdParam.HYBRID_TYPE_*), passed to the
     * render.
     */
    protected int mWrappedFormat;
    /**
     * This class never changes the list in place: load, callbackNativeLoad and destroyAd each
     * assign a new one.
     */
    private List<AdNativeBean> adNativeBeanList = new ArrayList<>();

    public static class NativeData {
        public IBaseNativeViewListener baseNativeViewListener;
        public int preLoadTotal;
    }

    public BaseNativeHelper(Context context) {
        super(context);
    }

    @Override
    public boolean isLoaded() {
        // True after a callbackNativeLoad with at least one bean; a null or empty bean list leaves
        // it false, and load and destroyAd make it false again.
        return !adNativeBeanList.isEmpty();
    }

    public void load(Context context, AdParam.Native param, IAdListener.NativeListener listener) {
        mParam = param;
        mNativeListener = listener;
        setBaseParam(param);
        // Clears the previous load's beans, so isLoaded is false until the next
        // callbackNativeLoad.
        adNativeBeanList = new ArrayList<>();
    }

    public void prepare(Activity activity, AdParam.Native param, BaseNativeView baseNativeView, ViewGroup containerView,
                        AdNativeBean data, IBaseNativeViewListener nativeViewListener) {
        // A fresh NativeData every time, so preLoadTotal starts at 0 and any earlier entry for the
        // same bean is replaced.
        NativeData nativeData = new NativeData();
        nativeData.baseNativeViewListener = nativeViewListener;
        mNativeDataMap.put(data, nativeData);
    }

    public void setWrappedFormat(int wrappedFormat) {
        mWrappedFormat = wrappedFormat;
    }

    @Override
    public List<AdNativeBean> getAdNativeBeanList() {
        // Returns the live list, not a copy, so adInfo and the listeners see the same objects.
        return adNativeBeanList;
    }

    public boolean meetNativeElement(AdParam.Native param, AdNativeBean bean, List<String> notMeetReasons) {
        // By default an icon alone doesn't count; the bean needs an image or mode 4.
        return meetNativeElement(param, bean, notMeetReasons, false);
    }

    /**
     * A native ad needs a title and something to show: a video, an image, or (iconIsEnough) an
     * icon. What it lacks is added to notMeetReasons.
     */
    public boolean meetNativeElement(AdParam.Native param, AdNativeBean bean, List<String> notMeetReasons, boolean iconIsEnough) {
        // A null bean or null content fails at once with only "content" recorded, since nothing
        // else can be checked.
        AdNativeContentBean content = bean == null ? null : bean.getContent();
        if (content == null) {
            notMeetReasons.add("content");
            return false;
        }
        if (TextUtils.isEmpty(content.getTitle())) {
            notMeetReasons.add("title");
        }
        boolean hasImage = content.getImgList() != null && !content.getImgList().isEmpty();
        boolean hasIcon = !TextUtils.isEmpty(content.getIcon());
        // Beans of mode 4 skip the image test. With a title and an icon but no images,
        // iconIsEnough false adds "image" and returns false, while true passes.
        if (bean.getMode() != 4 && !hasImage && !(iconIsEnough && hasIcon)) {
            notMeetReasons.add(iconIsEnough ? "image or icon" : "image");
        }
        // The caller's list should start empty: the result is whether it is empty afterwards, so
        // earlier entries make this false.
        return notMeetReasons.isEmpty();
    }

    public void callbackNativeLoad(AdParam.Base param, IAdListener.NativeListener listener, List<AdNativeBean> beans) {
        // Copies the beans, so later changes to the caller's list don't alter what isLoaded sees;
        // null becomes an empty list.
        adNativeBeanList = beans != null ? new ArrayList<>(beans) : new ArrayList<>();
        for (AdNativeBean bean : adNativeBeanList) {
            // The images are fetched ahead of the show, each listed ready once fetched; a video
            // ad's material is its video.
            List<String> images = bean.getMode() == 4 || bean.getContent().getImgList() == null ? new ArrayList<>() : bean.getContent().getImgList();
            for (String url : images) {
                // Uses the application context so the fetch isn't tied to an activity; preload
                // fills Glide's cache without any view.
                Glide.with(mContext.getApplicationContext()).load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves Glide to its default handling; a failed URL is
                        // never added to readyImgList.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Added as each fetch completes, so readyImgList grows over time and may
                        // be partial or empty when onLoad fires.
                        bean.getContent().getReadyImgList().add(url);
                        return false;
                    }
                }).preload();
            }
        }
        // Called right after the fetches start, without waiting for any of them.
        listener.onLoad(param.getAdProviderType(), adNativeBeanList);
    }

    public void callbackNativeShow(AdParam.Base param, IAdListener.NativeListener listener) {
        listener.onShow(param.getAdProviderType(), adInfo());
    }

    public void callbackNativeClick(AdParam.Base param, IAdListener.NativeListener listener) {
        listener.onClick(param.getAdProviderType(), adInfo());
    }

    public void callbackNativeClose(AdParam.Base param, IAdListener.NativeListener listener) {
        listener.onClose(param.getAdProviderType(), adInfo());
    }

    @Override
    protected void destroyAd() {
        // With the list emptied, isLoaded becomes false, and prepared view listeners are no longer
        // held.
        mNativeDataMap.clear();
        mBaseNativeViewRender = null;
        adNativeBeanList = new ArrayList<>();
    }

    @Override
    public void pause() {
        if (mBaseNativeViewRender != null) {
            mBaseNativeViewRender.pause();
        }
    }

    @Override
    public void resume() {
        if (mBaseNativeViewRender != null) {
            mBaseNativeViewRender.resume();
        }
    }

    /**
     * Pauses what the render plays, without any listener being told.
     */
    public void pauseNoDelivery() {
        if (mBaseNativeViewRender != null) {
            mBaseNativeViewRender.pause();
        }
    }

    /**
     * Resumes what the render plays, without any listener being told.
     */
    public void resumeNoDelivery() {
        if (mBaseNativeViewRender != null) {
            mBaseNativeViewRender.resume();
        }
    }
}
