/*
 * Lists the user's vehicles, shading rows alternately and showing buttons for each vehicle based
 * on its registration state. An active registration turns the state icon green and shows the
 * activation button, and the number-update button appears only when the vehicle is renewable and
 * no renewal has been requested yet. Tapping update asks for confirmation in a dialog, then runs a
 * wanted check on the vehicle's vinChasisNo. A true status shows an error alert; otherwise
 * CarNumberUpdateActivity opens with the vehicle in a bundle. Tapping the row itself opens
 * AutoMobileActivity.
 */
package com.melvelin.sagencyapp.activities.lists;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.CarNumberActivateActivity;
import com.melvelin.sagencyapp.activities.CarNumberUpdateActivity;
import com.melvelin.sagencyapp.activities.details.AutoMobileActivity;
import com.melvelin.sagencyapp.activities.details.BaseDetailsActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.model.object.ResponseStatusModel;
import com.melvelin.sagencyapp.model.object.VehicleModel;
import com.melvelin.sagencyapp.views.SaTextWithHint;

import java.util.List;

import retrofit2.Call;

public class AutoMobilesListActivity extends ListActivity<VehicleModel> {
    /**
     * Holds the last confirmation dialog, so a second tap while it is still showing does not open
     * another one.
     */
    private SweetAlertDialog sweetAlertDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the adapter exists before data can arrive.
        getData();
    }

    private void getData() {
        showProgress();
        ApiClient.getService().getVehicleInfo().enqueue(new Callback<List<VehicleModel>>() {
            @Override
            public void onSuccess(List<VehicleModel> data) {
                displayDataSet(data);
                hideProgress();
            }
        });
    }

    @Override
    protected int getHeader() {
        // Zero means the base inflates no header.
        return 0;
    }

    @Override
    protected int getItemView() {
        return R.layout.item_auto;
    }

    @Override
    protected int[] getViews() {
        // auto_item_state is an image and update_number and activation_btn are buttons, and
        // bindView casts them to those types.
        return new int[]{R.id.auto_item_make, R.id.auto_item_reg, R.id.auto_item_state, R.id.update_number, R.id.activation_btn};
    }

    @Override
    protected void bindView(ViewHolder vh, final VehicleModel data, int position) {

        // Rows are recycled, so both branches set a background. For example, a holder reused from
        // position 3 for position 4 switches from white to gray.
        if (position % 2 == 0) {
            vh.itemView.setBackgroundResource(R.color.gray_background);
        } else {
            vh.itemView.setBackgroundResource(R.color.white);
        }

        vh.getViewById(SaTextWithHint.class, R.id.auto_item_make).setText(data.model);
        vh.getViewById(SaTextWithHint.class, R.id.auto_item_reg).setText(String.valueOf(data.govNumber));

        // Each branch sets the visibility of both buttons, so a recycled holder never keeps a
        // button state left by an earlier vehicle.
        if (data.regActive) {
            vh.getViewById(ImageView.class, R.id.auto_item_state).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.light_green));
            vh.getViewById(Button.class, R.id.activation_btn).setVisibility(View.VISIBLE);
            // Renewable and not yet requested shows the update button. Not renewable, or renewable
            // with a renewal already requested, hides it.
            if (!data.isRenewable || data.isRenewalRequested) {
                vh.getViewById(Button.class, R.id.update_number).setVisibility(View.GONE);
            }else
                vh.getViewById(Button.class, R.id.update_number).setVisibility(View.VISIBLE);

        } else {
            vh.getViewById(ImageView.class, R.id.auto_item_state).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.gray_text));
            vh.getViewById(Button.class, R.id.update_number).setVisibility(View.GONE);
            vh.getViewById(Button.class, R.id.activation_btn).setVisibility(View.GONE);
        }

        // The listener is attached again on every bind and captures this row's data, so a recycled
        // holder acts on its current vehicle.
        vh.getViewById(Button.class, R.id.update_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = getResources();
                String contentText = resources.getString(R.string.confirm_information);
                String notification = resources.getString(R.string.notification);
                String alert = resources.getString(R.string.interpol_alert);
                String confirmText = resources.getString(R.string.confirm);
                // A new dialog is built only when none exists or the previous one has closed,
                // which stops repeated taps from stacking dialogs.
                if(sweetAlertDialog == null || (!sweetAlertDialog.isShowing())) {
                    sweetAlertDialog = new SweetAlertDialog(AutoMobilesListActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText(notification);
                    sweetAlertDialog.setContentText(contentText);
                    sweetAlertDialog.setConfirmText(confirmText)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The confirmation is dismissed before the lookup starts, so
                                    // only the progress indicator remains during the request.
                                    sweetAlertDialog.dismiss();
                                    showProgress();
                                    // The lookup is keyed by the captured row's vinChasisNo, not
                                    // by whatever the holder shows later.
                                    ApiClient.getService().checkWantedByVin(data.vinChasisNo).enqueue(new Callback<ResponseStatusModel>() {
                                                                                                          @Override
                                                                                                          public void onSuccess(ResponseStatusModel response) {
                                                                                                              // A true status means the vehicle was flagged, so
                                                                                                              // the flow stops at the interpol_alert message and
                                                                                                              // the update screen is not opened.
                                                                                                              if(response.status) {
                                                                                                                  hideProgress();
                                                                                                                  new SweetAlertDialog(AutoMobilesListActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                                                                                          .setTitleText(notification)
                                                                                                                          .setContentText(alert)
                                                                                                                          .setConfirmText("OK")
                                                                                                                          .show();
                                                                                                              } else {
                                                                                                                  hideProgress();
                                                                                                                  // The vehicle is put in a Bundle under
                                                                                                                  // "vehicleModel", and that bundle goes in the intent
                                                                                                                  // under "bundle", so the receiving screen must read
                                                                                                                  // both keys in that order. putSerializable requires
                                                                                                                  // VehicleModel to be Serializable.
                                                                                                                  Intent intent = new Intent(AutoMobilesListActivity.this, CarNumberUpdateActivity.class);
                                                                                                                  Bundle b = new Bundle();
                                                                                                                  b.putSerializable("vehicleModel", data);
                                                                                                                  intent.putExtra("bundle" , b);
                                                                                                                  startActivity(intent);
                                                                                                                  hideProgress();
                                                                                                              }

                                                                                                          }


                                                                                                          @Override
                                                                                                          public void onFailure(Call<ResponseStatusModel> call, Throwable t) {
                                                                                                              // Runs the shared callback's failure handling first,
                                                                                                              // then shows the throwable's message as a short
                                                                                                              // toast and removes the progress indicator so the
                                                                                                              // list is usable again.
                                                                                                              super.onFailure(call,t);
                                                                                                              Toast.makeText(getApplicationContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
                                                                                                              hideProgress();
                                                                                                          }

                                                                                                      }
                                    );
                                }
                            })
                            .show();
                }
            }
        });

        vh.getViewById(Button.class, R.id.activation_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activation screen without passing the vehicle.
                Intent intent = new Intent(AutoMobilesListActivity.this, CarNumberActivateActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected View.OnClickListener getOnItemClickListener(final VehicleModel data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AutoMobilesListActivity.this, AutoMobileActivity.class);
                // The vehicle is passed under BaseDetailsActivity.DATA.
                intent.putExtra(BaseDetailsActivity.DATA, data);
                startActivity(intent);
            }
        };
    }



    @Override
    protected int getActionBarTitle() {
        // String resource for the action bar title.
        return R.string.auto_title;
    }
}
