/*
 * Builds the weapon legal status request. It adds one spinner of weapon models to the base form.
 * modifyDynamicItems registers that spinner so the base loader fills it from getWeaponModels, with
 * a WeaponModelData placeholder at the top. On submit, the chosen model's weaponId is added to the
 * request and sent to the weaponLegalStatusRequest endpoint.
 */
package com.melvelin.sagencyapp.activities.forms;

import android.view.View;
import android.widget.Spinner;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.forms.base.BaseFormActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.misc.spinners.Adapter;
import com.melvelin.sagencyapp.misc.validation.Valid;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;
import com.melvelin.sagencyapp.model.object.WeaponLegalStatusRequest;
import com.melvelin.sagencyapp.model.object.WeaponModelData;

import java.util.Map;

import retrofit2.Call;

public class WeaponLegalStatusActivity extends BaseFormActivity<WeaponLegalStatusRequest> {

    @Valid
    protected Spinner mWeapon;

    @Override
    protected void bindChildViews(View v) {
        // Bound during inflateChildView, before the base builds its spinner maps, so mWeapon is
        // already set when modifyDynamicItems uses it as a map key.
        mWeapon = v.findViewById(R.id.form_spn_weapon);
    }

    @Override
    protected WeaponLegalStatusRequest getRequestInstance() {
        return new WeaponLegalStatusRequest();
    }

    @Override
    protected RequestApplicationType getRequestApplicationType() {
        return RequestApplicationType.Weapon;
    }

    @Override
    public boolean validate() {
        // Adds no checks of its own beyond the base's annotation-driven validation.
        return true;
    }

    @Override
    public Call<ApplicationResponse> submit(final WeaponLegalStatusRequest data) {
        // The selected item is cast to WeaponModelData because the spinner's adapter is built from
        // the list that getWeaponModels returns.
        data.weaponId = ((WeaponModelData)mWeapon.getSelectedItem()).weaponId;
        return ApiClient.getService().weaponLegalStatusRequest(data);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.form_title_weapon_legal_status;
    }

    @Override
    protected void modifyDynamicItems(Map<Spinner, InputParam> mDynamicItems) {
        // Adding this entry makes the base loader's latch count one higher, and the spinner
        // becomes visible once its list arrives.
        mDynamicItems.put(mWeapon, new InputParam(ApiClient.getService().getWeaponModels(),WeaponModelData.class));
    }

    @Override
    protected void modifyStaticItems(Map<Spinner, Adapter> mStaticItems) {

    }

    @Override
    protected int getChildView() {
        return R.layout.activity_form_weapon_legal_status;
    }
}
