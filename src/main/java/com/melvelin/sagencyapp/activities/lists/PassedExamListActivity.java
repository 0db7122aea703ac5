/*
 * Lists passed exams under a header, shading rows alternately, and gives rows no click action. The
 * data is fetched once on create and passed to the list base, which fills each row through
 * bindView.
 */
package com.melvelin.sagencyapp.activities.lists;

import android.os.Bundle;
import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.misc.Convertor;
import com.melvelin.sagencyapp.model.object.ExamModel;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.List;

public class PassedExamListActivity extends ListActivity<ExamModel> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the adapter exists when data arrives.
        getData();
    }

    private void getData() {
        showProgress();
        ApiClient.getService().getExamInfo().enqueue(new Callback<List<ExamModel>>() {
                                                         @Override
                                                         public void onSuccess(List<ExamModel> data) {
                                                             displayDataSet(data);
                                                             hideProgress();
                                                         }
                                                     }
        );
    }

    @Override
    protected int getHeader() {
        // Non-zero, so the base inflates this layout into its header frame.
        return R.layout.view_exam_info_header;
    }

    @Override
    protected int getItemView() {
        return R.layout.item_exam_info;
    }

    @Override
    protected int[] getViews() {
        return new int[]{R.id.exam_info_date, R.id.exam_info_result, R.id.exam_info_type};
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.passed_exams_title;
    }

    @Override
    protected void bindView(ViewHolder vh, ExamModel data, int position) {

        // Both colors are set because holders are recycled: position 0 is gray, 1 white and 2 gray
        // again.
        if (position % 2 == 0) {
            vh.itemView.setBackgroundResource(R.color.gray_background);
        } else {
            vh.itemView.setBackgroundResource(R.color.white);
        }

        vh.getViewById(SaTextView.class, R.id.exam_info_date).setText(Convertor.toDate(data.examDate));
        vh.getViewById(SaTextView.class, R.id.exam_info_result).setText(data.result);
        // The name is read through examType, so that nested object has to be present for every
        // item.
        vh.getViewById(SaTextView.class, R.id.exam_info_type).setText(data.examType.name);
    }

    @Override
    protected View.OnClickListener getOnItemClickListener(ExamModel data) {
        // Returning null leaves the row with a null click listener.
        return null;
    }
}
