package com.jalravex.quraninpashto;

import android.app.SearchManager;
import android.app.SearchableInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: where Robolectric's SearchManager answers null to the global searchables, a
 * device answers a list (here an empty one, as on a device with no global search sources).
 */
@Implements(SearchManager.class)
public class DeviceSearchManager extends ShadowSearchManager {
    @Implementation
    protected List<SearchableInfo> getSearchablesInGlobalSearch() {
        return new ArrayList<SearchableInfo>();
    }
}
