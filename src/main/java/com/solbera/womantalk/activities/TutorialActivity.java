/*
 * Shows a swipeable tutorial of six pages, each built from a background drawable, an icon drawable
 * and a string, and then hands off to the sign-in screen. onCreate fills a list of Tutorial items
 * and gives it to FullScreenImageAdapter, which inflates one page per item. A CirclePageIndicator
 * follows the pager's position. The skip text opens SigninActivity and closes this activity.
 */
package com.solbera.womantalk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.solbera.womantalk.R;
import com.solbera.womantalk.adapter.FullScreenImageAdapter;
import com.solbera.womantalk.objects.Tutorial;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // textView_saltar is the skip control, wired up at the end of onCreate.
        TextView textView_saltar=(TextView)findViewById(R.id.textView_saltar);
        ViewPager viewPager=(ViewPager)findViewById(R.id.pager);
        // Pages appear in the order they are added here, and index 0 is the first page shown, so
        // reordering these lines reorders the tutorial.
        ArrayList<Tutorial> datos=new ArrayList<>();
        datos.add(new Tutorial(ContextCompat.getDrawable(this,R.drawable.background_registrate),ContextCompat.getDrawable(this,R.drawable.registrate),getString(R.string.registrate_splash)));
        datos.add(new Tutorial(ContextCompat.getDrawable(this,R.drawable.background_elige_tusmarcas),ContextCompat.getDrawable(this,R.drawable.elige_tus_marcas),getString(R.string.elige_tus_marcas)));
        datos.add(new Tutorial(ContextCompat.getDrawable(this,R.drawable.background_elige_tu_estilo),ContextCompat.getDrawable(this,R.drawable.identifica_tu_estilo),getString(R.string.identifica_tu_estilo)));
        datos.add(new Tutorial(ContextCompat.getDrawable(this,R.drawable.background_reviza__tustemas),ContextCompat.getDrawable(this,R.drawable.reviza_tus_temas),getString(R.string.revisa_tus_temas)));
        datos.add(new Tutorial(ContextCompat.getDrawable(this,R.drawable.background_comparte),ContextCompat.getDrawable(this,R.drawable.comparte),getString(R.string.comparte_lo_que_te_gusta)));
        datos.add(new Tutorial(ContextCompat.getDrawable(this,R.drawable.background_obten_beneficios),ContextCompat.getDrawable(this,R.drawable.beneficioa),getString(R.string.obten_beneficios)));
        viewPager.setAdapter(new FullScreenImageAdapter(this,datos));
        // The indicator is bound only after the adapter is set, because the indicator library
        // rejects a pager that has no adapter yet.
        CirclePageIndicator titleIndicator = (CirclePageIndicator)findViewById(R.id.titles);
        titleIndicator.setViewPager(viewPager);
        textView_saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
          // Starts sign-in first; finish then removes the tutorial from the back stack, so
          // pressing back from sign-in does not return here.
          startActivity(new Intent(TutorialActivity.this,SigninActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so no menu items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action, and every other id goes
            // to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
