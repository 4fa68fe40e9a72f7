/*
 * Shows the rules screen by inflating its layout, and does nothing else.
 */
package com.pelberel.freshs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class instructions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
    }
}
