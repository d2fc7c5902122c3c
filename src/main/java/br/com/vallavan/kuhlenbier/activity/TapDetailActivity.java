/*
 * Shows one tap's controls: a single button that opens or closes the tap through network calls, a
 * button that starts or ends calibration, and a button that leaves the screen. The tap's last
 * known status is held in the byte field status. Each successful open or close answer overwrites
 * it, and the click handlers read it to choose the next request. An answer that still shows the
 * old state is retried once a second through a Handler, with at most three retries. The close
 * button and the back key drop any pending retry before the activity finishes.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.model.TapRes;
import br.com.vallavan.kuhlenbier.network.BaseTapCloseApi;
import br.com.vallavan.kuhlenbier.network.BaseTapCloseCalibrate;
import br.com.vallavan.kuhlenbier.network.BaseTapOpenApi;
import br.com.vallavan.kuhlenbier.network.BaseTapOpenCalibrate;

import retrofit2.Response;

public class TapDetailActivity extends AppCompatActivity {
    Button btOpen, btClose, btCalibrate;
    private String STATUS_OPEN = "2";
    private String STATUS_CLOSED = "4";
    /**
     * Last status reported by the server: 0x02 means open and 0x04 closed. It starts as closed, so
     * the first press on the open button sends an open request.
     */
    private byte status = 0x04;
    /**
     * True between a successful start-calibration call and a successful end-calibration call; it
     * picks which of the two the calibrate button sends.
     */
    Boolean isCalibrate;
    /**
     * Holds the Handler of the latest scheduled retry; each retry replaces it, and the close
     * button and back key clear it so no retry fires for a finished screen.
     */
    private Handler handler;
    /**
     * Counts open answers that still reported closed; it is reset to zero on success or after
     * giving up.
     */
    private int tryCount;
    /**
     * Same counter for close answers that still reported open.
     */
    private int tryCloseCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_detail);
        isCalibrate = false;
        tryCount = 0;
        tryCloseCount = 0;

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with the "idTap" key; this id goes with every tap
        // and calibration request.
        final String tap = extras.getString("idTap");

        btOpen = findViewById(R.id.bt_open);
        btOpen.setText("ABRIR TORNEIRA");
        btOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until a request chain settles. Any status but open (0x02) sends an
                // open request, whose answer brings the tap's real status.
                btOpen.setEnabled(false);
                if (status != 0x02) {
                    openTap(TapDetailActivity.this, tap);
                } else if (status == 0x02)
                    closeTap(TapDetailActivity.this, tap);
            }
        });

        btCalibrate = findViewById(R.id.bt_calibrate);
        btCalibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calibration is refused while the tap is reported open (0x02), and the user is
                // asked to close it first.
                if (status == 0x02) {
                    Utils.openOkDialog(TapDetailActivity.this, "Feche a torneira.");
                    return;
                }
                // The flag flips only on a successful call, so a failed start leaves the button
                // sending start again.
                if (!isCalibrate) {
                    openCalibrate(TapDetailActivity.this, tap);
                } else {
                    closeCalibrate(TapDetailActivity.this, tap);
                }
            }
        });

        btClose = findViewById(R.id.bt_close);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel a pending retry before leaving, so no request is sent after the screen is
                // gone.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same cleanup as the close button, so the back key also stops pending retries.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onBackPressed();
    }

    void handleButtonStatus() {
        String status = getIntent().getExtras().getString("statusTap");
        if (!status.equals(STATUS_OPEN)) {
            btOpen.setText("FECHAR TORNEIRA");
        } else {
            btOpen.setText("ABRIR TORNEIRA");
        }
    }

    /**
     * Sends an open request and handles its answer. The button stays disabled until the chain ends
     * in one of four ways: open, giving up, an unknown status or a failed call.
     */
    void openTap(final Activity activity, final String idTap) {
        btOpen.setEnabled(false);
        new BaseTapOpenApi.List(activity, idTap) {
            @Override
            public void onSuccess(Response<TapRes> response) {
                TapRes tapRes = response.body();
                status = tapRes.getStatus();

                if (status == 0x02) {
                    TapDetailActivity.this.btOpen.setText("FECHAR TORNEIRA");
                    tryCount = 0;
                    TapDetailActivity.this.btOpen.setEnabled(true);
                } else if (status == 0x04) {
                    tryCount++;
                    if (tryCount > 3) {
                        Utils.openOkDialog(activity, "Não foi possível executar a ação. Verifique a velocidade da internet e a conexão da chopeira.");
                        TapDetailActivity.this.btOpen.setText("ABRIR TORNEIRA");
                        tryCount = 0;
                        TapDetailActivity.this.btOpen.setEnabled(true);
                    } else {
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openTap(activity, idTap);
                            }
                        }, 1000);
                    }
                } else {
                    // Any other status re-enables the button without changing its label.
                    TapDetailActivity.this.btOpen.setEnabled(true);
                }
            }

            // A failed call ends the chain with the button enabled but status and label unchanged.
            @Override
            protected void onFailed() {
                TapDetailActivity.this.btOpen.setEnabled(true);
            }
        };
    }

    /**
     * Mirror of openTap: it waits for status 0x04 (closed) and retries once a second while the
     * answer is still 0x02. It gives up after the fourth answer that still reports open.
     */
    void closeTap(final Activity activity, final String idTap) {
        btOpen.setEnabled(false);
        new BaseTapCloseApi.CloseTap(activity, idTap) {
            @Override
            public void onSuccess(Response<TapRes> response) {
                TapRes tapRes = response.body();
                status = tapRes.getStatus();

                if (status == 0x04) {
                    TapDetailActivity.this.btOpen.setText("ABRIR TORNEIRA");
                    TapDetailActivity.this.btOpen.setEnabled(true);
                    tryCloseCount = 0;
                } else if (status == 0x02) {
                    tryCloseCount++;
                    if (tryCloseCount > 3) {
                        Utils.openOkDialog(activity, "Não foi possível executar a ação. Verifique a velocidade da internet e a conexão da chopeira.");
                        TapDetailActivity.this.btOpen.setText("FECHAR TORNEIRA");
                        tryCloseCount = 0;
                        TapDetailActivity.this.btOpen.setEnabled(true);
                    } else {
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeTap(activity, idTap);
                            }
                        }, 1000);
                    }
                } else {
                    TapDetailActivity.this.btOpen.setEnabled(true);
                }
            }

            @Override
            protected void onFailed() {
                TapDetailActivity.this.btOpen.setEnabled(true);
            }
        };
    }

    /**
     * Only the success path updates the label and the isCalibrate flag.
     */
    void openCalibrate(Activity activity, String idTap) {
        new BaseTapOpenCalibrate.List(activity, idTap) {
            @Override
            public void onSuccess(Response<Void> response) {
                TapDetailActivity.this.btCalibrate.setText("FINALIZAR CALIBRAGEM");
                isCalibrate = true;
            }
        };
    }

    /**
     * Ends calibration; a successful answer restores the "CALIBRAR TORNEIRA" label and sets
     * isCalibrate back to false, so the next press starts calibration again.
     */
    void closeCalibrate(Activity activity, String idTap) {
        new BaseTapCloseCalibrate.List(activity, idTap) {
            @Override
            public void onSuccess(Response<Void> response) {
                TapDetailActivity.this.btCalibrate.setText("CALIBRAR TORNEIRA");
                isCalibrate = false;
            }
        };
    }
}
