/*
 * Only inflates the search_page layout after BaseActivity's onCreate runs; it sets no listeners or
 * data.
 */
package com.ixrevel.app.activities;

import android.os.Bundle;

import com.ixrevel.app.BaseActivity;
import com.ixrevel.app.R;

public class SearchPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_page);

    }
}
