package com.garvebex.huishopping;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.garvebex.huishopping.service.bean.base.Present;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;
import com.garvebex.huishopping.ui.main.FuliFragment;
import com.garvebex.huishopping.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The launcher starts and shows the server's first page of gifts. */
public class SmokeTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void mainShowsFirstPageOfGifts() {
        // the seed's first page of virtual gifts (ptype 2, the screen's first filter)
        JSONObject gifts = server().store.seed("gifts");
        List<String> expected = new ArrayList<>();
        for (Object o : gifts.getJSONArray("presents")) {
            JSONObject p = (JSONObject) o;
            if (p.getIntValue("ptype") == 2 && expected.size() < gifts.getIntValue("pagesize")) {
                expected.add(p.getString("title"));
            }
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FuliFragment fuli = (FuliFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        BaseRecyclerAdapter<Present> grid = (BaseRecyclerAdapter<Present>) fuli.getListView().getAdapter();
        waitFor("the gift grid filled from the server", () -> grid.getBasicItemCount() > 0);

        List<String> shown = new ArrayList<>();
        for (Present p : grid.getData()) {
            shown.add(p.getTitle());
        }
        assertEquals(expected, shown);
    }
}
