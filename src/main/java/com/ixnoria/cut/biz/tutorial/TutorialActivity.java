package com.ixnoria.cut.biz.tutorial;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnoria.cut.biz.tutorial.fragment.TutorialFragment;

/**
 * Hosts the tutorial list; the list's categories open MoreTutorialFragment over it in R.id.root,
 * and its close button finishes this activity.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, new TutorialFragment())
                    .commit();
        }
    }
}
