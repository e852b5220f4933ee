package com.seltavik.ed.activity;

/**
 * Base of the content screens (facts, events, languages, detail, premium, sub-category, user screens). It is a
 * NavigationActivity, since adapters and fragments built by these screens cast their context to NavigationActivity.
 */
public class BaseActivity extends NavigationActivity {
}
