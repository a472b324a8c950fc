package com.garnetec.core.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.dto.EventCatalogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * A layout that includes another binding layout: the runtime binds the included root with its
 * own binding class and the outer binding runs the inner one's updates.
 */
@RunWith(RobolectricTestRunner.class)
public class PartialCpaEventCatalogItemBindingTest {

    @Test
    public void includedLayoutGetsItsOwnBinding() {
        // The row formats its dates in the selected language.
        AppConfigurationManager.setupConfiguration(RuntimeEnvironment.getApplication());
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        PartialCpaEventCatalogItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.partial_cpa_event_catalog_item, null, false);

        assertNotNull(binding.partialEventCatalogItem);
        assertSame(binding.getRoot(), binding.partialEventCatalogItem.getRoot().getParent());
        assertSame(((ViewGroup) binding.getRoot()).getChildAt(0), binding.partialEventCatalogItem.getRoot());

        // The row is always bound to an event (the favourite icon reads its collection and id).
        EventCatalogItem item = new EventCatalogItem();
        item.setCollectionName("events");
        item.setId("e1");
        item.setTitle("Opening");
        item.setBeginAt(new Date());
        binding.setItem(item);
        binding.executePendingBindings();
        assertSame(item, binding.partialEventCatalogItem.getItem());
        assertEquals("Opening", binding.partialEventCatalogItem.textTitle.getText().toString());
        assertFalse(binding.partialEventCatalogItem.hasPendingBindings());
    }
}
