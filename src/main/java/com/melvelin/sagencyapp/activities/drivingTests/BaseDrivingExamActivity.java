package com.melvelin.sagencyapp.activities.drivingTests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.client.ApiClient;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.fragments.ImageViewerDialog;
import com.melvelin.sagencyapp.model.object.ExamTicketModel;
import com.melvelin.sagencyapp.model.object.TicketAnswerModel;
import com.melvelin.sagencyapp.views.CustomViewPager;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseDrivingExamActivity<T> extends ActionBarActivity {
    protected static final int TICKET_IS_ANSWERED = 1488;
    public static final String TICKET_LANG = BaseDrivingExamActivity.class.getCanonicalName() + "ticket_language";
    public static final String TICKET_CATEGORY = BaseDrivingExamActivity.class.getCanonicalName() + "ticket_category";

    protected int language = 1;
    protected int category = 1;
    protected CustomViewPager mTicketPager;
    protected View mDashboard;
    protected List<T> objects;
    protected boolean skipEnabled;
    protected boolean looping;

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }


    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Both extras default to 1 when the launching intent leaves them out.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        language = getIntent().getIntExtra(TICKET_LANG, 1);
        category = getIntent().getIntExtra(TICKET_CATEGORY, 1);
        mTicketPager = findViewById(R.id.exam_ticket_pager);
        mTicketPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                pageChanged(position);
                if (skipEnabled) {
                    // Only on the last ticket: with 30 tickets that is position 29. Every attached
                    // page is searched, not just the selected one, because the pager keeps
                    // neighbouring pages alive.
                    if (objects.size() == position + 1) {
                        for (int j = 0; j < mTicketPager.getChildCount(); j++) {
                            View childAt = mTicketPager.getChildAt(j);
                            if (childAt != null) {
                                View v = childAt.findViewById(R.id.exam_ticket_skip_button);
                                if (v != null) {
                                    v.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        showProgress();
        getData(new Callback<List<T>>() {
            @Override
            public void onSuccess(List<T> data) {
                // Keeps its own copy of the received list, so later changes to the caller's list
                // do not reach the adapter.
                objects = new LinkedList<>(data);
                // Order matters. The dashboard is inflated before setup and then filled.
                // ticketsLoaded runs last, so any page it selects finds the dashboard ready, as
                // pageChanged requires.
                mTicketPager.setAdapter(new TicketAdapter());
                createDashboard();
                setupDashboard();
                updateDashboard();
                ticketsLoaded();
                hideProgress();
            }
        });
    }


    private void createDashboard() {
        FrameLayout container = findViewById(R.id.exam_ticket_dashboard_container);
        // With attachToRoot true, inflate returns the container rather than the inflated view. The
        // dashboard ids are still found through it.
        mDashboard = getLayoutInflater().inflate(getDashView(), container, true);
    }

    /**
     * Enables or disables paging in this component.
     *
     * @param enabled disable or enable function
     */
    protected void setPagingEnabled(boolean enabled) {
        mTicketPager.setPagingEnabled(enabled);
    }

    /**
     * Returns current position of ticket pager
     *
     * @return Current position
     */
    protected int getCurrentPosition() {
        return mTicketPager.getCurrentItem();
    }

    /**
     * Moves view to desired index
     *
     * @param position desired index
     */
    protected void setCurrentPosition(int position) {
        mTicketPager.setCurrentItem(position);
    }

    /**
     * Returns number of tickets or 0 if no data fetched yet
     *
     * @return Number of tickets or 0, if not fetched
     */
    protected int getCount() {
        // Returns 0 until getData has delivered and the adapter is set.
        return mTicketPager.getAdapter() == null ? 0 : mTicketPager.getAdapter().getCount();
    }

    /**
     * Changes questions to next
     */
    protected void next() {
        if (mTicketPager.getCurrentItem() == mTicketPager.getAdapter().getCount()) {
            return;
        }


        mTicketPager.setCurrentItem(mTicketPager.getCurrentItem() + 1, true);


    }

    /**
     * Changes questions to previous
     */
    protected void previous() {
        if (mTicketPager.getCurrentItem() == 0) {
            return;
        }


        mTicketPager.setCurrentItem(mTicketPager.getCurrentItem() - 1, true);
    }

    /**
     * Hides the pager as a side effect, so the returned container takes its place on screen.
     */
    protected ViewGroup getEndContainer() {
        mTicketPager.setVisibility(View.GONE);
        return findViewById(R.id.exam_ticket_end_container);
    }

    protected View.OnClickListener getOnSkip() {
        return null;
    }

    /**
     * Action when ticket is loaded
     */
    protected abstract void ticketLoaded();

    /**
     * Action when user page is changed, can be used to update values on dashboard. Dashboard should be fully set up
     * and ready before page changes
     *
     * @param currentPage Current page of exam
     */
    protected abstract void pageChanged(int currentPage);

    /**
     * Called, after all tickets are loaded from remote source
     */
    protected abstract void ticketsLoaded();

    /**
     * Called once the tickets from {@link #getData(Callback)} are loaded and the dashboard view is inflated.
     * This should contain event setup, view initialization, etc.
     */
    protected abstract void setupDashboard();

    /**
     * Method gets called, when view is ready to display values. Values should be displayed on dashboard
     * in this method, because it is invoked right after {@link #setupDashboard()}
     */
    protected abstract void updateDashboard();

    /**
     * Pager adapter that loads each ticket on demand, showing a progress view until its data arrives.
     */
    public class TicketAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return objects.size();
        }

        public T getItem(int pos) {
            return objects.get(pos);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is keyed by its ticket item itself. Both the progress placeholder and the
            // ticket view carry that item as their tag, so whichever is attached matches. Two
            // equal entries in objects would match each other's views.
            return view.getTag().equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes whichever view, placeholder or ticket, currently carries the key.
            View viewWithTag = container.findViewWithTag(object);
            container.removeView(viewWithTag);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // A placeholder tagged with the ticket stands in for the page until getTicketData
            // answers. displayTicket then swaps in the real view under the same tag.
            final View progressView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_progress_bar, container, false);
            progressView.setTag(getItem(position));
            progressView.startAnimation(animation);
            container.addView(progressView);

            getTicketData(getItem(position), new Callback<ExamTicketModel>() {
                @Override
                public void onSuccess(ExamTicketModel data) {
                    displayTicket(container, position, data, progressView);
                }
            });
            // The ticket item is the page key that isViewFromObject and destroyItem compare
            // against.
            return getItem(position);
        }

        private void displayTicket(ViewGroup container, int position, ExamTicketModel model, View progressView) {
            // A page destroyed before its data arrived no longer holds its placeholder, and gets
            // no ticket view.
            if (progressView.getParent() != container) {
                return;
            }
            progressView.clearAnimation();
            container.removeView(progressView);

            View ticketView = getLayoutInflater().inflate(R.layout.view_exam_ticket, container, false);
            bindView(ticketView, model, position);
            ticketView.setTag(getItem(position));
            container.removeView(progressView);
            container.addView(ticketView);
        }

        private void bindView(final View container, final ExamTicketModel ticketModel, final int position) {
            ((SaTextView) container.findViewById(R.id.exam_ticket_explain)).setText(ticketModel.correctAnswerDesc);
            ((SaTextView) container.findViewById(R.id.exam_ticket_question)).setText(ticketModel.question);

            if (ticketModel.image != null) {
                ImageView imageView = container.findViewById(R.id.exam_ticket_image);
                imageView.setImageBitmap(ticketModel.image);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewerDialog imageViewerDialog = new ImageViewerDialog();
                        imageViewerDialog.setImageBitmap(ticketModel.image);
                        imageViewerDialog.show(getFragmentManager(), "imageView");
                    }
                });
            }


            LinearLayout answerContainer = container.findViewById(R.id.exam_ticket_answers_container);

            for (final TicketAnswerModel answerModel : ticketModel.answers) {
                View answerView = getLayoutInflater().inflate(R.layout.view_exam_ticket_answer, answerContainer, false);
                ((SaTextView) answerView.findViewById(R.id.exam_ticket_answer_number)).setText(String.valueOf(answerModel.answerNo));
                ((SaTextView) answerView.findViewById(R.id.exam_ticket_answer_text)).setText(answerModel.answer);
                // The answer number is stored as a tag so the subclass can find answer views again
                // with findViewWithTag.
                answerView.setTag(answerModel.answerNo);

                answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag lives on the ticket model, so only the first tap on any answer
                        // of this ticket reaches answerClicked.
                        if (ticketModel.answered) {
                            //already answered
                            return;
                        }

                        ticketModel.answered = true;
                        container.setOnClickListener(null);
                        answerClicked(container, answerModel.answerNo, ticketModel, position);
                    }
                });

                answerContainer.addView(answerView);
            }

            if (skipEnabled) {
                Button button = container.findViewById(R.id.exam_ticket_skip_button);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(getOnSkip());
            }

            // INVISIBLE keeps the explanation's space in the layout, so revealing it after an
            // answer does not shift the ticket.
            if (supportsExplanatnion()) {
                container.findViewById(R.id.exam_ticket_explain_container).setVisibility(View.INVISIBLE);
            }

            // Runs once for every ticket view bound, including neighbouring pages, not only the
            // current one.
            ticketLoaded();
        }
    }


    /**
     * Called when user selects answerNo on ticket.
     *
     * @param ticketView  Ticket containing this answer
     * @param answerNo    Answer number ({@link TicketAnswerModel#answerNo})
     * @param ticketModel ticketModel
     * @param position    Ticket position in list of tickets
     */
    protected abstract void answerClicked(View ticketView, int answerNo, ExamTicketModel ticketModel, int position);

    /**
     * Called to fetch tickets from remote server. This should always pass list of tickets, that will be displayed
     * <p>
     * Language and category are inited in {@link #onCreate(Bundle)} and no need to init it here
     *
     * @param callback callback with received data
     */
    protected abstract void getData(Callback<List<T>> callback);


    /**
     * Called by viewpager, if view is loaded and it asks for data. Here it is good to make transformations
     * of ids to ticket (that was requested by getData). Data received from server may be extended using information from
     * {@code ticket} parameter
     *
     * @param ticket   Ticket to be fetched
     * @param callback Callback to return tickets
     */
    protected abstract void getTicketData(T ticket, Callback<ExamTicketModel> callback);

    /**
     * Hands the ticket on with its image. A ticket without an image is delivered at once;
     * otherwise delivery waits for the image, so the ticket appears with it. decodeStream returns
     * null for undecodable bytes, and an error answer or a failed request gives no image: the
     * ticket is still delivered, and bindView leaves the image view hidden.
     */
    protected void deliverWithImage(final ExamTicketModel ticket, final Callback<ExamTicketModel> callback) {
        if (ticket.imageId == null) {
            callback.onSuccess(ticket);
            return;
        }
        ApiClient.getService().getExamImage(ticket.imageId).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Bitmap image = null;
                if (response.isSuccessful()) {
                    image = BitmapFactory.decodeStream(response.body().byteStream());
                    response.body().close();
                }
                ticket.image = image;
                callback.onSuccess(ticket);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onSuccess(ticket);
            }
        });
    }

    /**
     * Returns if this exam displays explanation of answer. If the result is true, the "explanation" block
     * is kept hidden when the ticket is shown
     *
     * @return <code>true</code> if the exam has an explanation block, <code>false</code> otherwise
     */
    protected abstract boolean supportsExplanatnion();

    /**
     * Returns id of view, that should be displayed in dashboard block
     *
     * @return Resource id
     */
    protected abstract int getDashView();

    @Override
    protected boolean shouldPassToucheToBottomBar() {
        return false;
    }

    @Override
    protected boolean supportsBackAction() {
        return true;
    }

    @Override
    protected int getView() {
        return R.layout._abstract_activity_driving_exam;
    }

    @Override
    protected void configTabBar() {
        //Not needed for driving exam
    }
}
