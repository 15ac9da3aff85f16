package com.mitavik.gushugu.fragment;

import android.support.v4.app.Fragment;

/**
 * 
 * 
 * @说明：品牌；分类*/
public class BrandCategoryFragment extends Fragment {

}
