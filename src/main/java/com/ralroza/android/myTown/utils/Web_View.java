package com.ralroza.android.myTown.utils;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.CardDataList;

public class Web_View extends BaseActivity {
    private CardDataList selectedItem;
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web__view);
        // The selected item must be set before this activity starts. If it is null, getName
        // throws.
        selectedItem = Constants.CONST_SELECTED_OBJECT_FOR_DETAIL;
        setTitleText(selectedItem.getName());

        web_view = (WebView) findViewById(R.id.menu_view);
        web_view.getSettings().setJavaScriptEnabled(true);

        // The menu is shown through an embedded document viewer. The file address is the image
        // base URL joined with the item's menu path, encoded as the viewer's url parameter.
        web_view.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(Constants.getImageUrl() + selectedItem.getMenu_url()));
    }
}
