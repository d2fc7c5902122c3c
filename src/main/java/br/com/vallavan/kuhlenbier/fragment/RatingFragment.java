/*
 * Collects a beer review and submits it for one history entry. onCreateView reads the history id
 * from the bundle, paints the seek bar with a gradient of the thirteen colors and wires the two
 * buttons. onProgressChanged keeps idColor and the preview swatch in step with the bar. onClick
 * either toggles the advanced panel or builds a Review and sends it through
 * BaseHistoricApi.CreateReview, finishing the activity on success. The open flag is shared by both
 * click paths: detailed fields go into the review only while the panel is shown.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.model.Review;
import br.com.vallavan.kuhlenbier.network.BaseHistoricApi;

import retrofit2.Response;

public class RatingFragment extends CustomFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private SeekBar barColor;
    private View sampleColor;
    private View llHoldSenior;
    private RatingBar ratingGeneral;
    private Switch swAzedo, swDoce, swAmargo, swAlcoolico;
    private RatingBar rbSabor, rbAroma, rbPSabor, rbRetro;


    private long idHistoric;
    /**
     * Color codes sent to the server, parallel to colors: index i of both arrays describes the
     * same seek-bar position, so both must keep 13 entries in the same order; position 0 sends 2
     * and position 12 sends 26.
     */
    private byte idColors[] = {2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26};
    private int[] colors;
    /**
     * Boxed, so it stays null until onProgressChanged first runs; that is the only place it is
     * assigned.
     */
    private Byte idColor;

    /**
     * Whether the advanced rating panel is visible; flipped by bt_rating_senior and read when the
     * review is built.
     */
    private boolean open = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating, container, false);

        // bundle comes from CustomFragment; "OBJECT_EXTRA" carries the id of the history entry the
        // review is attached to.
        idHistoric = bundle.getLong("OBJECT_EXTRA");

        // Resolved here because colors need a context; the order must match idColors, since
        // onProgressChanged indexes both arrays with the same progress value.
        colors = new int[]{ContextCompat.getColor(getActivity(), R.color.colorAgua),
                ContextCompat.getColor(getActivity(), R.color.colorAmareloPalha),
                ContextCompat.getColor(getActivity(), R.color.colorAmarelo),
                ContextCompat.getColor(getActivity(), R.color.colorDourado),
                ContextCompat.getColor(getActivity(), R.color.colorAmbar),
                ContextCompat.getColor(getActivity(), R.color.colorCobreClaro),
                ContextCompat.getColor(getActivity(), R.color.colorCobre),
                ContextCompat.getColor(getActivity(), R.color.colorMarromClaro),
                ContextCompat.getColor(getActivity(), R.color.colorMarrom),
                ContextCompat.getColor(getActivity(), R.color.colorMarromEscuro),
                ContextCompat.getColor(getActivity(), R.color.colorMarromMuitoEscuro),
                ContextCompat.getColor(getActivity(), R.color.colorPreto),
                ContextCompat.getColor(getActivity(), R.color.colorPretoOpaco)};

        // The bar's track shows every color from left to right, so the thumb position lines up
        // visually with the color it selects.
        GradientDrawable squareGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        barColor = view.findViewById(R.id.SeekBarStufa220);
        sampleColor = view.findViewById(R.id.v_sample_color);
        llHoldSenior = view.findViewById(R.id.ll_rating_senior);
        ratingGeneral = view.findViewById(R.id.rating_general);
        swAzedo = view.findViewById(R.id.sw_azedo);
        swDoce = view.findViewById(R.id.sw_doce);
        swAmargo = view.findViewById(R.id.sw_amargo);
        swAlcoolico = view.findViewById(R.id.sw_alcoolico);
        rbSabor = view.findViewById(R.id.rb_sabor);
        rbAroma = view.findViewById(R.id.rb_aroma);
        rbPSabor = view.findViewById(R.id.rb_p_sabor);
        rbRetro = view.findViewById(R.id.rb_retro);

        barColor.setProgressDrawable(squareGradient);
        barColor.setOnSeekBarChangeListener(this);

        view.findViewById(R.id.bt_sent_rating).setOnClickListener(this);
        view.findViewById(R.id.bt_rating_senior).setOnClickListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress indexes both arrays directly, so it must stay within 0..12; for example,
        // progress 3 stores code 8 and shows the fourth color in the swatch.
        idColor = idColors[progress];
        sampleColor.setBackgroundColor(colors[progress]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sent_rating:
                // The general rating and the four taste switches are sent on every submit.
                Review review = new Review();
                review.setRating(ratingGeneral.getRating());
                review.setSour(swAzedo.isChecked());
                review.setSweet(swDoce.isChecked());
                review.setAcid(swAmargo.isChecked());
                review.setAlcoholic(swAlcoolico.isChecked());

                // Detailed scores and the color are added only while the advanced panel is open;
                // otherwise the review carries just the general rating and the four flags.
                if (open) {
                    review.setColor(idColor);
                    review.setSavor(rbSabor.getRating());
                    review.setAroma(rbAroma.getRating());
                    review.setTenacity(rbPSabor.getRating());
                    review.setAftertaste(rbRetro.getRating());
                }

                // Constructing the anonymous subclass starts the request; only the success
                // callback is overridden here.
                new BaseHistoricApi.CreateReview(getActivity(), idHistoric, review) {
                    @Override
                    public void onSuccess(Response<Void> response) {
                        // The null check covers the fragment having left its activity before the
                        // response arrives.
                        if (getActivity() != null) getActivity().finish();
                    }
                };
                break;
            case R.id.bt_rating_senior:
                // Visibility and the flag change together, so the visible panel and what submit
                // sends stay aligned.
                llHoldSenior.setVisibility(open ? View.GONE : View.VISIBLE);
                open = open ? false : true;
                break;
        }
    }
}
