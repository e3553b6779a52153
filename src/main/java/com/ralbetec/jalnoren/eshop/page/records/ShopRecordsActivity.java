/*
 * Builds its views in code: a vertical LinearLayout of TextViews inside a ScrollView, so long
 * lists scroll. The lines come from EXTRA_RECORDS as ShopManager.openShopRecordsActivity formats
 * them.
 */
package com.ralbetec.jalnoren.eshop.page.records;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/** The purchase records page: one line per bought goods. */
public class ShopRecordsActivity extends Activity {
    public static final String EXTRA_RECORDS = "records";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ArrayList<String> records = getIntent().getStringArrayListExtra(EXTRA_RECORDS);
        // When the extra is missing, the page is shown empty.
        if (records != null) {
            for (String record : records) {
                TextView line = new TextView(this);
                line.setText(record);
                // The padding is in pixels, not dp, so it looks smaller on denser screens.
                line.setPadding(24, 16, 24, 16);
                list.addView(line);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
