/*
 * Shows one page of up to nine icon slots from an inflated layout and fills them from a page bean
 * only once. setData stores the page. bindItems, called later, finds each slot view by a resource
 * id name built from a prefix plus 1 to 9, binds the page's items in order and hides slots that
 * have no item. exploreCurrentPage forwards to the page's explore. setData must run before
 * bindItems, because bindItems reads the page without a null check.
 */
package com.jalnoren.plugin.ninelogo.view;

import android.content.Context;
import android.content.res.Resources;

import com.jalnoren.bean.WeMediaData;
import com.jalnoren.plugin.ninelogo.bean.WallPageBean;
import com.jalnoren.plugin.ninelogo.presenter.WallPresenter;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

import java.util.List;

public class AdWallView extends AutoRelativeLayout {


    private static final int MAX_ITEMS = 9;
    protected static final String ICON_ID_PREFIX = "nine_logo_icon";

    private final WallPresenter presenter;

    /**
     * Set on the first bindItems call so later calls return at once; nothing resets it, so a later
     * setData does not rebind the slots.
     */
    private boolean loaded;

    private WallPageBean page;

    public AdWallView(Context context, int layoutId, WallPresenter presenter) {
        super(context);
        inflate(context, layoutId, this);
        this.presenter = presenter;
    }

    public void exploreCurrentPage() {
        if (page != null) {
            page.explore();
        }
    }

    void bindItems() {
        if (!loaded) {
            loaded = true;
        } else {
            return;
        }
        final List<WeMediaData> datas = page.getList();

        // Slot ids are 1-based: i = 0 looks up nine_logo_icon1 and i = 8 looks up nine_logo_icon9.
        // With three items, slots 4 to 9 become invisible.
        for (int i = 0; i < MAX_ITEMS; i++) {
            WeMediaData data = null;
            if (i < datas.size()) {
                data = datas.get(i);
            }
            final Resources resources = getContext().getResources();
            final String iconId = ICON_ID_PREFIX + (i + 1);
            final int resId = resources.getIdentifier(iconId, "id", getContext().getPackageName());
            final LogoTagView iconView = findViewById(resId);
            // A layout lacking a slot id stops the loop, leaving that slot and all later slots
            // untouched.
            if (iconView == null) {
                return;
            }
            if (data == null) {
                // INVISIBLE, unlike GONE, keeps the empty slot's space in the layout.
                iconView.setVisibility(INVISIBLE);
            } else {
                iconView.setVisibility(VISIBLE);
                iconView.bind(presenter, data, i);
            }
        }
    }


    public void setData(WallPageBean page) {
        this.page = page;
    }
}
