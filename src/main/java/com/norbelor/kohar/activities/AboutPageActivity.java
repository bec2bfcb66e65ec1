/*
 * Hosts one AboutFragment in the content area and keeps a reference to it across recreation.
 * onCreate adds the fragment only on a fresh start, onSaveInstanceState stores it in the bundle
 * under "aboutFragment", and onRestoreInstanceState reads it back from there.
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norbelor.kohar.R;

import app.fragments.AboutFragment;

import base.BaseActivity;

public class AboutPageActivity extends BaseActivity {

    /**
     * Set in onCreate on a fresh start, or in onRestoreInstanceState after recreation, which runs
     * before onSaveInstanceState can be reached again; putFragment needs it to be a fragment held
     * by this activity's FragmentManager.
     */
    private AboutFragment aboutFragment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.content_fragment);
        // On recreation the FragmentManager re-adds the saved fragment by itself, so adding
        // another one here would stack a second copy in the same container.
        if (savedInstanceState == null) {
            aboutFragment = AboutFragment.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.constraintLayout, aboutFragment, "aboutFragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (savedInstanceState != null) {
            aboutFragment = (AboutFragment) fragmentManager.getFragment(savedInstanceState, "aboutFragment");
        } else {
            aboutFragment = AboutFragment.newInstance();
            fragmentTransaction.add(R.id.constraintLayout, aboutFragment, "aboutFragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        getSupportFragmentManager().putFragment(savedInstanceState, "aboutFragment", aboutFragment);
    }
}
