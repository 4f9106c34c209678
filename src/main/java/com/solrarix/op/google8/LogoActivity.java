package com.solrarix.op.google8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import pade.pg.gt.pac6.R;

/**
 * Launcher: shows the logo while the game activity starts, and stays until that activity closes
 * it through finishActivity().
 */
public class LogoActivity extends Activity {

    private static LogoActivity logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logo = this;
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.logo);
        setContentView(view);
        startActivity(new Intent(this, opclient4android.class));
    }

    /** Closes the logo, if it is showing. */
    public static void finishActivity() {
        if (logo != null) {
            logo.finish();
            logo = null;
        }
    }
}
