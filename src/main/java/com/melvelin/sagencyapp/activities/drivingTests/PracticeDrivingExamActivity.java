/*
 * Runs the exam in practice mode over a list of integer ticket ids. getData fetches the ids for
 * the chosen category and language. getTicketData then loads each ticket's detail when the pager
 * builds its page, and deliverWithImage adds the ticket's image. The user can swipe or use the
 * dashboard buttons, and a counter shows the position. Answering a ticket saves its position,
 * colours the answers and reveals the explanation. Once the list loads, the pager jumps back to
 * the saved position.
 */
package com.melvelin.sagencyapp.activities.drivingTests;

import android.os.Bundle;
import android.view.View;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.model.object.ExamTicketModel;
import com.melvelin.sagencyapp.model.object.LastExamPage;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.List;

public class PracticeDrivingExamActivity extends BaseDrivingExamActivity<Integer> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which is where mTicketPager is looked up. It turns on
        // swiping, so the user can move freely between tickets as well as with the buttons.
        setPagingEnabled(true);
    }

    @Override
    protected void pageChanged(int currentTicket) {
        updateDashboard();
    }


    @Override
    protected void updateDashboard() {
        // mDashboard stays null until the ticket list arrives and createDashboard inflates it, so
        // there is nothing to update before then. Example: on the third of 20 tickets,
        // getCurrentPosition is 2, so the counter is given 3 and 20.
        if (mDashboard == null) {
            return;
        }
        ((SaTextView) mDashboard.findViewById(R.id.exam_dashboard_count)).setText(
                String.format(getString(R.string.exam_practice_ticket_counter), getCurrentPosition() + 1, getCount())
        );
    }

    @Override
    protected void getData(final Callback<List<Integer>> callback) {
        ApiClient.getService().getExamTickets(category, "null", language).enqueue(new Callback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    protected void setupDashboard() {
        // Each button moves one ticket with animation. previous does nothing on the first ticket.
        mDashboard.findViewById(R.id.exam_dashboard_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        mDashboard.findViewById(R.id.exam_dashboard_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previous();
            }
        });
    }

    @Override
    protected void getTicketData(Integer ticketId, final Callback<ExamTicketModel> callback) {
        // The ticket reaches the pager only through deliverWithImage, which waits for the image
        // when the ticket has one.
        ApiClient.getService().getExamTicketDetail(ticketId, language).enqueue(new Callback<ExamTicketModel>() {
            @Override
            public void onSuccess(final ExamTicketModel data) {
                deliverWithImage(data, callback);
            }
        });
    }

    @Override
    protected void answerClicked(View ticketView, int answerNo, ExamTicketModel ticketModel, int position) {
        //save last viewed page
        LastExamPage lastExamPage = new LastExamPage();
        // Saves the zero-based pager index. Only answering a ticket records it; just scrolling
        // does not, so ticketsLoaded resumes at the last answered ticket.
        lastExamPage.lastPageNumber = position;
        lastExamPage.saveInStorage();

        markAnswers(ticketView, answerNo, ticketModel);
        showExplanation(ticketView, ticketModel);
    }

    @Override
    protected void ticketsLoaded() {
        //restore last viewed page
        LastExamPage lastExamPage = new LastExamPage().restoreFromStorage();
        // Runs after the adapter and dashboard are set up. With nothing saved, it starts at the
        // first ticket.
        setCurrentPosition(lastExamPage != null ? lastExamPage.lastPageNumber : 0);
    }

    @Override
    protected void ticketLoaded() {
        Object tag = ((TicketAdapter) mTicketPager.getAdapter()).getItem(mTicketPager.getCurrentItem());
        View ticketView = mTicketPager.findViewWithTag(tag);
    }


    private void markAnswers(View ticketView, int answerNo, ExamTicketModel ticketModel) {
        // bindView tags each answer view with its answerNo, so the tag finds the chosen view and
        // equals compares it with correctAnswerNo. Example: picking 2 when 3 is correct turns 2
        // red and 3 green. A correct pick only turns green.
        View selectedAnswerView = ticketView.findViewWithTag(answerNo);
        if (!selectedAnswerView.getTag().equals(ticketModel.correctAnswerNo)) {
            selectedAnswerView.findViewById(R.id.exam_ticket_answer_number).setBackgroundResource(R.drawable.circle_red);
        }

        View correctAnswerView = ticketView.findViewWithTag(ticketModel.correctAnswerNo);
        correctAnswerView.findViewById(R.id.exam_ticket_answer_number).setBackgroundResource(R.drawable.circle_green);
    }

    private void showExplanation(View ticketView, ExamTicketModel ticketModel) {
        // bindView hides this block because supportsExplanatnion returns true, so it first appears
        // here, after an answer.
        ticketView.findViewById(R.id.exam_ticket_explain_container).setVisibility(View.VISIBLE);
        ((SaTextView) ticketView.findViewById(R.id.exam_ticket_explain)).setText(ticketModel.correctAnswerDesc);

    }



    @Override
    protected int getActionBarTitle() {
        return R.string.exam_practice_title;
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    @Override
    protected boolean supportsExplanatnion() {
        return true;
    }

    @Override
    protected int getDashView() {
        return R.layout.view_examp_practise_dashboard;
    }

}
