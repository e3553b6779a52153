/*
 * A ViewPager of wall pages that, when it holds more than one page, flips pages on a five-second
 * RxJava timer and binds pages as the user drags. setAdapter takes a ViewAdapter, explores the
 * starting page, binds its icons and starts the timer. A page-change listener then binds the
 * current and neighbouring page during a scroll and explores each newly selected page. It also
 * stops the timer while a drag or settle is in progress and restarts it on idle. The timer also
 * follows window focus and stops on detach. currentPage and scrollState, written by the listener,
 * drive the timer ticks and the previousPage and nextPage guards.
 */
package com.jalnoren.plugin.ninelogo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnoren.plugin.ninelogo.R;
import com.jalnoren.plugin.ninelogo.bean.WallPageBean;
import com.jalnoren.plugin.ninelogo.presenter.WallPresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FlingViewPager extends ViewPager {

    /**
     * Returned by pageSizeOf for every position; being static and non-final, any change to it
     * applies to all pagers.
     */
    protected static int VIEW_PAGE_COUNT = 2;
    /**
     * Handle of the running interval timer, null when none has been started or after a stop;
     * startAutoScroll disposes any live one before subscribing, so at most one timer ticks.
     */
    private Disposable scrollDisposable;

    /**
     * Last state from onPageScrollStateChanged, with 0 being SCROLL_STATE_IDLE; previousPage,
     * nextPage and isScrollIdle read it.
     */
    private int scrollState = 0;

    public FlingViewPager(Context context) {
        this(context, null);
    }

    /**
     * Disposing ends the interval so no further ticks reach onNext; the field is cleared whether
     * or not a timer was running.
     */
    private void stopAutoScroll() {
        if (scrollDisposable != null && !scrollDisposable.isDisposed()) {
            scrollDisposable.dispose();
        }
        scrollDisposable = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pager taken off its window, as when the wall is left, stops its timer.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The timer follows focus only for a ViewAdapter with more than one page, so a single page
        // never auto-flips.
        if (adapter != null) {
            if (adapter.getCount() > 1) {
                if (hasWindowFocus) {
                    startAutoScroll();
                } else {
                    stopAutoScroll();
                }
            }
        }
    }

    /**
     * Builds every page view up front and keeps them in a list indexed like pages. instantiateItem
     * and destroyItem then add and remove those same views rather than creating new ones.
     */
    public static class ViewAdapter extends PagerAdapter {


        private final List<WallPageBean> pages;
        private final List<AdWallView> views = new ArrayList<>();


        /**
         * Creates one view per page and hands it its bean at once; the icons are bound later
         * through bindItems, when a page is shown or dragged toward.
         */
        public ViewAdapter(Context context, List<WallPageBean> list, WallPresenter presenter) {
            this.pages = list;
            final int count = getCount();
            for (int i = 0; i < count; i++) {
                final int pageSize = pageSizeOf(i);
                final AdWallView view = createView(context, pageSize, presenter);
                bindPage(view, i);
                views.add(view);
            }
        }

        private int pageSizeOf(int position) {
            return VIEW_PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the cached view; it stays in views so instantiateItem can add it back.
            container.removeView(views.get(position));
        }

        /**
         * Binds the page being dragged from and the neighbour coming in, wrapping at the ends.
         * With three views, a drag from 2 with positive pixels preloads 0, and a drag from 0 with
         * zero or negative pixels preloads 2. bindItems returns early after its first run, so
         * repeating this on every scroll frame does little work.
         */
        void preloadAdjacent(int position, float positionOffset, int positionOffsetPixels) {
            if (!views.isEmpty()) {
                if (position < views.size()) {
                    // An offset of 0 means the page is at rest rather than being dragged, so
                    // nothing is bound.
                    if (positionOffset == 0) {
                        return;
                    }
                    int preloadView;
                    if (positionOffsetPixels > 0) {
                        preloadView = position + 1;
                        if (preloadView >= views.size()) {
                            preloadView = 0;
                        }
                    } else {
                        preloadView = position - 1;
                        if (preloadView < 0) {
                            preloadView = views.size() - 1;
                        }
                    }
                    // Any exception from binding is printed here so it does not escape the scroll
                    // callback.
                    try {
                        views.get(position).bindItems();
                        views.get(preloadView).bindItems();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = views.get(position);
            container.addView(view, 0);
            return view;
        }

        /**
         * Returns null for an empty adapter or a position at or past the end; a negative position
         * is not checked and throws from the list.
         */
        public AdWallView getViewAt(int position) {
            if (!views.isEmpty() && position < views.size()) {
                return views.get(position);
            }
            return null;
        }


        /**
         * Every page inflates the same layout whatever pageSize is.
         */
        private AdWallView createView(Context context, int pageSize, WallPresenter presenter) {
            return new AdWallView(context, R.layout.wall_layout_item_page_six_2, presenter);
        }

        private void bindPage(AdWallView view, int position) {
            view.setData(pages.get(position));
        }

        public int getInitialPosition() {
            return 0;
        }
    }

    /**
     * Assigned only when a ViewAdapter is passed to setAdapter; the listener, the timer tick and
     * the focus handler all do nothing while it is null.
     */
    private ViewAdapter adapter;
    /**
     * Last position reported by onPageSelected; the timer steps from it, and on idle the pager is
     * snapped back to it.
     */
    private int currentPage;


    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof ViewAdapter) {
            this.adapter = (ViewAdapter) adapter;
            // A single page gets no setCurrentItem, and setCurrentItem to the page already current
            // no onPageSelected, so their explore is triggered here directly.
            final int pageCount = adapter.getCount();
            int position = 0;
            if (pageCount == 1) {
                final AdWallView view = this.adapter.getViewAt(position);
                if (view != null) {
                    view.exploreCurrentPage();
                }
            } else {
                position = this.adapter.getInitialPosition();
                if (getCurrentItem() == position) {
                    this.adapter.getViewAt(position).exploreCurrentPage();
                }
                setCurrentItem(position, false);
            }
            // The starting page's icons are bound here because preloadAdjacent only runs during a
            // drag.
            this.adapter.getViewAt(position).bindItems();
            // A multi-page adapter starts the timer at once, without waiting for a focus change.
            if (adapter.getCount() > 1) {
                startAutoScroll();
            }
        }
    }

    public FlingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        addOnPageChangeListener(new OnPageChangeListener() {

            private int lastSelectedPage;

            // Calls setCurrentItem without animation only when the position differs from the one
            // recorded on the previous call. lastSelectedPage starts at 0, so the first idle on
            // page 0 changes nothing.
            private void selectPage(int position) {
                if (lastSelectedPage != position) {
                    setCurrentItem(position, false);
                }
                lastSelectedPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (adapter == null) {
                    return;
                }
                adapter.preloadAdjacent(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter == null) {
                    return;
                }
                final AdWallView view = adapter.getViewAt(position);
                if (view != null) {
                    view.exploreCurrentPage();
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stored before the adapter check, so the idle guards stay current even without a
                // ViewAdapter.
                scrollState = state;
                if (adapter != null) {
                    if (adapter.getCount() > 1) {
                        // A drag or settle stops the timer so it cannot move the page during the
                        // gesture. Reaching idle restarts it, which gives a fresh five-second wait
                        // before the next flip.
                        if (state == SCROLL_STATE_IDLE) {
                            selectPage(currentPage);
                            startAutoScroll();
                        } else {
                            stopAutoScroll();
                        }
                    }
                }
            }
        });
    }

    private void startAutoScroll() {
        if (scrollDisposable != null && !scrollDisposable.isDisposed()) {
            scrollDisposable.dispose();
        }
        // The first tick comes after five seconds and then one every five; ticks are observed on
        // the main thread, where changing the pager is allowed.
        Observable.interval(5, 5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the handle that stopAutoScroll and the next startAutoScroll
                        // dispose.
                        scrollDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (adapter != null) {
                            // From page 0 it moves to 1, and from any other page it moves back
                            // one, so with two pages the wall alternates between them.
                            if (currentPage == 0) {
                                setCurrentItem(currentPage + 1, true);
                            } else {
                                setCurrentItem(currentPage - 1, true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Ignored while a drag or settle is in progress, and when already on the first page.
     */
    public void previousPage() {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        int position = currentPage - 1;
        if (position < 0) {
            return;
        }
        setCurrentItem(position, true);
    }

    public void nextPage() {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        int position = currentPage + 1;
        // The bound is fixed at 2 rather than taken from the adapter, so only page 0 can advance.
        if (position >= 2) {
            return;
        }
        setCurrentItem(position, true);
    }

    public boolean isScrollIdle() {
        return scrollState == SCROLL_STATE_IDLE;
    }

}
