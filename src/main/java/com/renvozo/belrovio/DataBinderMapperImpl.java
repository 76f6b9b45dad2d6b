/*
 * Maps data-binding layouts and binding ids for the app module. collectDependencies hands the
 * framework the base-adapters mapper and the account library mapper, which resolve the layouts
 * this one does not. The lookup tables are static. viewTagIds and LayoutIdHolder start empty, so
 * layout lookups fall back to 0 or null. BrIdHolder turns the thirteen binding ids into property
 * names.
 */
package com.renvozo.belrovio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray viewTagIds;

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.renvozo.library.account.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and viewTagIds holds no entries. So
    // localizedLayoutId is 0 for every layoutId, the tag check is skipped and null is returned.
    int localizedLayoutId = viewTagIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is read, which would otherwise throw.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = viewTagIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag also yields 0, because the null from the map is checked before unboxing.
    Integer tmpVal = LayoutIdHolder.INSTANCE.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 12.
    String tmpVal = BrIdHolder.INSTANCE.get(localId);
    return tmpVal;
  }

  static {
    viewTagIds = new SparseIntArray(0);
  }
  public static final class LayoutIdHolder {
    public final static HashMap<String, Integer> INSTANCE = new HashMap<String, Integer>(0);
  }
  public static final class BrIdHolder {
    /**
     * Capacity 13 fits ids 0 through 12, and id 0 is the _all entry.
     */
    public final static SparseArray<String> INSTANCE = new SparseArray<String>(13);

    static {
      INSTANCE.put(0, "_all");
      INSTANCE.put(1, "areaCode");
      INSTANCE.put(2, "china");
      INSTANCE.put(3, "login");
      INSTANCE.put(4, "loginViewModel");
      INSTANCE.put(5, "passwordLoginEnable");
      INSTANCE.put(6, "phoneNumber");
      INSTANCE.put(7, "platformMarginBottom");
      INSTANCE.put(8, "quicklogin");
      INSTANCE.put(9, "sceneType");
      INSTANCE.put(10, "showThirdPartyLogin");
      INSTANCE.put(11, "smallScreen");
      INSTANCE.put(12, "smsLoginMarginBottom");
    }
  }
}
