/*
 * Sends a search request to one of two fragments in the content frame. Every intent factory ends
 * at the three-argument one, which carries the key and the type. onCreate and onNewIntent both
 * pass the intent to showSearch, which uses isOuter to pick the fragment kind. When the frame
 * already holds a fragment of that kind, that fragment only gets the new data; otherwise a new
 * fragment replaces it.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.core.BaseActivity;
import com.biko.reader.R;
import com.wellevel.store.search.InnerSearchFragment;
import com.wellevel.store.search.OuterSearchFragment;

/**
 * Search screen. Without a type, or with a built-in type (258/259/260), it hosts
 * InnerSearchFragment (keyword box, history, hot tags, site choice); with another site type it
 * hosts OuterSearchFragment on that site. A running instance is reused and given the new key.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Marks a missing type; isOuter treats it like a built-in type.
     */
    private static final int NO_TYPE = -1;

    public static Intent Instance(Context context) {
        return InstanceWithKey(context, "", NO_TYPE);
    }

    public static Intent InstanceWithKey(Context context, String searchKey) {
        return InstanceWithKey(context, searchKey, NO_TYPE);
    }

    public static Intent InstanceWithKey(Context context, String searchKey, int searchType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchKey", searchKey);
        intent.putExtra("searchType", searchType);
        // NEW_TASK lets non-Activity contexts start it; CLEAR_TOP + SINGLE_TOP reuse a running one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Outer means a real type outside 258..260: isOuter(-1) and isOuter(259) are false, while
     * isOuter(100) and isOuter(300) are true.
     */
    private static boolean isOuter(int searchType) {
        return searchType != NO_TYPE && (searchType < 258 || searchType > 260);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        // After a restore, the restored fragment is kept instead of being replaced by a fresh one.
        if (savedInstanceState == null) {
            showSearch(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see the newest key and type.
        setIntent(intent);
        showSearch(intent);
    }

    private void showSearch(Intent intent) {
        String searchKey = intent.getStringExtra("searchKey");
        int searchType = intent.getIntExtra("searchType", NO_TYPE);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        Fragment fragment;
        // A switch between inner and outer kinds always replaces the fragment, since the
        // instanceof check fails.
        if (isOuter(searchType)) {
            if (current instanceof OuterSearchFragment) {
                ((OuterSearchFragment) current).setData(searchKey, searchType);
                return;
            }
            fragment = OuterSearchFragment.Instance(searchKey, searchType);
        } else {
            if (current instanceof InnerSearchFragment) {
                ((InnerSearchFragment) current).setData(searchKey);
                return;
            }
            fragment = InnerSearchFragment.Instance(searchKey);
        }
        // commitAllowingStateLoss lets the swap run even after state is saved, such as when a new
        // intent arrives while the activity is stopped; the swap may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }
}
