package br.com.vallavan.kuhlenbier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.adapter.CategoriesAdapter;
import br.com.vallavan.kuhlenbier.fragment.ValidateUserFragmet;
import br.com.vallavan.kuhlenbier.model.Category;
import br.com.vallavan.kuhlenbier.network.BaseCategoryApi;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The partner's screens: a bar with a back button, the TITLE_PAGE title and shortcuts to the
 * product categories and to the customer validation QR code, over the fragment named by the
 * FRAGMENT extra.
 */
public class ActivityToolbaredText extends BaseActivity {

    public TextView backBtn;
    public ImageView ivProducts;
    public ImageView ivValidateUser;

    /**
     * The subclass has already called super.onCreate(Bundle), so this only lays the screen out.
     */
    protected void onCreate(Bundle savedInstanceState, @LayoutRes int layout, boolean backable) {
        // Must come first: the views looked up below live in this layout.
        setContentView(layout);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("TITLE_PAGE"));

        backBtn = findViewById(R.id.bt_back);
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        backBtn.setVisibility(backable ? View.VISIBLE : View.INVISIBLE);
        // finish() closes the screen directly, skipping BaseActivity.onBackPressed and its
        // fragment and BACKABLE checks.
        backBtn.setOnClickListener(v -> finish());

        ivProducts = findViewById(R.id.iv_products);
        ivProducts.setOnClickListener(v -> showCategories());

        ivValidateUser = findViewById(R.id.iv_validate_user);
        ivValidateUser.setOnClickListener(v -> {
            Intent intent = new Intent(this, SimpleViewActivityText.class);
            // The fragment class goes as a Serializable extra; BaseActivity.showFragment() reads
            // it back.
            intent.putExtra("FRAGMENT", ValidateUserFragmet.class);
            intent.putExtra("TITLE_PAGE", "Validar cliente");
            intent.putExtra("BACKABLE", true);
            startActivity(intent);
        });

        showFragment();
    }

    /**
     * Lists the product categories; picking one opens its products.
     */
    private void showCategories() {
        new BaseCategoryApi.List(this) {
            @Override
            public void onSuccess(Response<ArrayList<Category>> response) {
                // A new list and dialog are built on every success, so each tap on the icon opens
                // a fresh dialog.
                RecyclerView categories = new RecyclerView(ActivityToolbaredText.this);
                categories.setLayoutManager(new LinearLayoutManager(ActivityToolbaredText.this));
                categories.setAdapter(new CategoriesAdapter(ActivityToolbaredText.this, response.body()));
                new AlertDialog.Builder(ActivityToolbaredText.this)
                        .setTitle(R.string.frag_products)
                        .setView(categories)
                        .show();
            }
        };
    }
}
