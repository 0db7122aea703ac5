/*
 * Drives the driving-exam screens end to end against the API server: the start screen's category
 * and language lists, the practice pager with its answer explanations, and the timed test with its
 * counters, skip queue, clock and pass or fail screen. Each screen is opened the way the menu
 * opens it, and the test then runs the main looper until the server's tickets and pictures have
 * been handled. Timed exams are built through controllers kept in a list, so that the after-test
 * hook can pause every one of them. Ticket views are found in the pager by the adapter item that
 * serves as their tag.
 */
package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.melvelin.sagencyapp.activities.MenuActivity;
import com.melvelin.sagencyapp.activities.drivingTests.BaseDrivingExamActivity;
import com.melvelin.sagencyapp.activities.drivingTests.PracticeDrivingExamActivity;
import com.melvelin.sagencyapp.activities.drivingTests.StartDrivingExamActivity;
import com.melvelin.sagencyapp.activities.drivingTests.TestDrivingExamActivity;
import com.melvelin.sagencyapp.model.object.ExamCategoryModel;
import com.melvelin.sagencyapp.model.object.ExamTicketModel;
import com.melvelin.sagencyapp.views.MenuItem;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExamsTest extends AppTest {
    /** The timed exams started; their timer threads are stopped after each test. */
    private final List<ActivityController<TestDrivingExamActivity>> exams = new ArrayList<>();

    /**
     * Runs after every test, also after a failed assertion, so every exam started through testExam
     * is paused before the next test's server starts.
     */
    @After
    public void stopTimers() {
        for (ActivityController<TestDrivingExamActivity> exam : exams) {
            exam.pause();
        }
    }

    /** Opens the exam start screen as the drawer does for the item, once both lists have come. */
    private static StartDrivingExamActivity startScreen(MenuItem item) {
        // The intent targets the item's own activity and carries the item's extras, so the start
        // screen can tell from them whether it leads to practice or to the timed test, as the
        // different button labels in the tests show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), item.activity);
        MenuActivity.putExtras(intent, item);
        StartDrivingExamActivity screen = start(intent, StartDrivingExamActivity.class);
        // Waiting on the progress view rather than on the spinners also works when the server is
        // down, where the lists never fill but the progress view still goes away.
        idleUntil(() -> screen.findViewById(R.id.abs_progress).getVisibility() == View.GONE);
        return screen;
    }

    /**
     * Looks the id up inside the given view, so on a pager that holds several ticket pages with
     * the same ids, the button of that one page is pressed.
     */
    private static void press(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the answer with that number on the ticket view. */
    private static View answer(View ticket, int number) {
        // Answer views are tagged with their 1-based number, the same numbering as
        // correctAnswerNo.
        return ticket.findViewWithTag(number);
    }

    private static int background(View answer) {
        // Reads which drawable resource the answer's number badge was created from, so colours are
        // checked as resource ids such as circle_red or circle_green rather than as pixels.
        return shadowOf(answer.findViewById(R.id.exam_ticket_answer_number).getBackground()).getCreatedFromResId();
    }

    @Test
    public void practiceShowsTheChosenCategorysTicketsAndExplainsAnAnswer() {
        StartDrivingExamActivity setup = startScreen(MenuItem.ONLINE_PRACTICE);
        Spinner categories = setup.findViewById(R.id.exam_ticket_category);
        assertEquals(3, categories.getCount());
        assertEquals(2, ((Spinner) setup.findViewById(R.id.exam_ticket_language)).getCount());
        assertEquals("Start practice", text(setup, R.id.exam_ticket_start));
        // Position 1 of the category list is the motorcycle category, whose tickets then fill the
        // practice pager.
        categories.setSelection(1);
        assertEquals("A - motorcycles", ((ExamCategoryModel) categories.getSelectedItem()).categoryName);
        click(setup, R.id.exam_ticket_start);

        // next checks that the start button launched the practice screen and builds it from that
        // same intent, so the chosen category reaches it.
        PracticeDrivingExamActivity practice = next(setup, PracticeDrivingExamActivity.class);
        View pager = practice.findViewById(R.id.exam_ticket_pager);
        // A view with the tag can exist before its question has been put into it, so both the page
        // and its question view are waited for.
        idleUntil(() -> pager.findViewWithTag(101) != null && pager.findViewWithTag(101).findViewById(R.id.exam_ticket_question) != null);
        View ticket = pager.findViewWithTag(101);
        assertEquals("Ticket 1 of 30", text(practice, R.id.exam_dashboard_count));
        assertEquals("What does a red octagonal sign mean?", text(ticket, R.id.exam_ticket_question));
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.exam_ticket_image).getVisibility());
        assertEquals(View.INVISIBLE, ticket.findViewById(R.id.exam_ticket_explain_container).getVisibility());

        // In practice a wrong pick marks itself red and the right answer green and shows the
        // explanation straight after the click, without a looper step.
        answer(ticket, 2).performClick();
        assertEquals(R.drawable.circle_red, background(answer(ticket, 2)));
        assertEquals(R.drawable.circle_green, background(answer(ticket, 1)));
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.exam_ticket_explain_container).getVisibility());
        assertEquals("An octagonal red sign requires a full stop.", text(ticket, R.id.exam_ticket_explain));

        // The dashboard's next and previous buttons move one page either way, and the count
        // follows the current page out of 30.
        click(practice, R.id.exam_dashboard_next);
        assertEquals("Ticket 2 of 30", text(practice, R.id.exam_dashboard_count));
        click(practice, R.id.exam_dashboard_previous);
        assertEquals("Ticket 1 of 30", text(practice, R.id.exam_dashboard_count));
    }

    /** Gives every ticket of the server that picture. */
    private static void picture(int id) {
        // Writes the pic property into every ticket object in the server's registry, so tickets
        // served after this call name that picture.
        for (JsonElement t : server.registry.getAsJsonArray("tickets")) {
            t.getAsJsonObject().addProperty("pic", id);
        }
    }

    /** The view of the ticket at that page, once it (and its picture) has come. */
    private static View ticketAt(ViewPager pager, int page) {
        // The adapter may still be null while the ticket list is on its way, so it is awaited
        // before it is asked for the page's item.
        idleUntil(() -> pager.getAdapter() != null);
        // The adapter's item for the page doubles as the tag of that page's view, which is how the
        // page view is found again.
        Object tag = ((BaseDrivingExamActivity<?>.TicketAdapter) pager.getAdapter()).getItem(page);
        idleUntil(() -> pager.findViewWithTag(tag) != null && pager.findViewWithTag(tag).findViewById(R.id.exam_ticket_question) != null);
        return pager.findViewWithTag(tag);
    }

    @Test
    public void practiceShowsATicketWhosePictureFailsWithoutItAndNoPageLeftBeforeItCame() throws InterruptedException {
        picture(1);
        StartDrivingExamActivity setup = startScreen(MenuItem.ONLINE_PRACTICE);
        click(setup, R.id.exam_ticket_start);
        PracticeDrivingExamActivity practice = next(setup, PracticeDrivingExamActivity.class);
        ViewPager pager = practice.findViewById(R.id.exam_ticket_pager);
        ticketAt(pager, 1);

        // pages 2-4 are asked for and left for 5-7 before their tickets come
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(6, false);
        ticketAt(pager, 7);
        // Half a second of looper time lets the late answers for pages 2 to 4 arrive; the pager
        // still holds three page views, so none of those answers added a page after it was left.
        letTimePass(500);
        assertEquals(3, pager.getChildCount());

        // page 8's ticket has come when its picture is taken off the server
        practice.findViewById(R.id.exam_dashboard_next).performClick();
        // Real time passes without the main looper running, giving the request for the next ticket
        // time to be answered before the registry's pictures change.
        Thread.sleep(1000);
        picture(2);
        // The ticket names a picture the server no longer gives, so its image view ends GONE
        // instead of staying empty.
        assertEquals(View.GONE, ticketAt(pager, 8).findViewById(R.id.exam_ticket_image).getVisibility());
        // page 9's ticket has come when the server goes away
        practice.findViewById(R.id.exam_dashboard_next).performClick();
        Thread.sleep(1000);
        // With the server stopped, the picture request for page 9 cannot connect, and the image
        // view is hidden in the same way.
        server.stop();
        assertEquals(View.GONE, ticketAt(pager, 9).findViewById(R.id.exam_ticket_image).getVisibility());
    }

    @Test
    public void withoutTheServerTheStartScreenSaysSoAndStartsNothing() {
        // Stopping the server before the screen opens makes its list requests fail, which is
        // reported with the common cannot-connect toast.
        server.stop();
        StartDrivingExamActivity setup = startScreen(MenuItem.ONLINE_PRACTICE);
        assertEquals(string(R.string.common_can_not_connect), ShadowToast.getTextOfLatestToast());
        click(setup, R.id.exam_ticket_start);
        // With no lists loaded, pressing start launches nothing.
        assertNull(shadowOf(setup).peekNextStartedActivity());
    }

    /** Starts the timed test in the category and language at those places of their lists, and waits for the first ticket. */
    private TestDrivingExamActivity testExam(int category, int language) {
        StartDrivingExamActivity setup = startScreen(MenuItem.ONLINE_TEST);
        assertEquals("Start exam", text(setup, R.id.exam_ticket_start));
        ((Spinner) setup.findViewById(R.id.exam_ticket_category)).setSelection(category);
        ((Spinner) setup.findViewById(R.id.exam_ticket_language)).setSelection(language);
        click(setup, R.id.exam_ticket_start);
        // The exam is built here from the started intent instead of through next, so that its
        // controller can be kept for the after-test pause and for the clock test's pause and
        // resume.
        idleUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        ActivityController<TestDrivingExamActivity> exam =
                Robolectric.buildActivity(TestDrivingExamActivity.class, shadowOf(setup).getNextStartedActivity()).setup();
        exams.add(exam);
        // Waiting for the first ticket view means callers find the pager's adapter and current
        // ticket already in place.
        ticket(exam.get());
        return exam.get();
    }

    private static ExamTicketModel current(TestDrivingExamActivity exam) {
        ViewPager pager = exam.findViewById(R.id.exam_ticket_pager);
        // Returns the model rather than the view, so callers can read correctAnswerNo and the
        // number of answers.
        return (ExamTicketModel) ((BaseDrivingExamActivity<?>.TicketAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The view of the current ticket, once it (and its picture) has come. */
    private static View ticket(TestDrivingExamActivity exam) {
        ViewPager pager = exam.findViewById(R.id.exam_ticket_pager);
        return ticketAt(pager, pager.getCurrentItem());
    }

    /** Answers the current ticket right or wrong, then moves on with its skip button. */
    private static void answer(TestDrivingExamActivity exam, boolean right) {
        ExamTicketModel model = current(exam);
        View ticket = ticket(exam);
        // The wrong answer is the one after the right one, wrapping round: with four answers and
        // correctAnswerNo 4, 4 % 4 + 1 picks 1, and with correctAnswerNo 2 it picks 3; it never
        // equals the right one when there are at least two answers.
        answer(ticket, right ? model.correctAnswerNo : model.correctAnswerNo % model.answers.size() + 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View skip = ticket.findViewById(R.id.exam_ticket_skip_button);
        // After the last ticket the end screen replaces the pager, and a hidden skip button is not
        // pressed, so this helper also works on the final answer of an exam.
        if (exam.findViewById(R.id.exam_ticket_end_container).getVisibility() != View.VISIBLE
                && skip.getVisibility() == View.VISIBLE) {
            skip.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The end screens shown; asserts there is just one and returns its text. */
    private static String endScreen(TestDrivingExamActivity exam) {
        ViewGroup end = exam.findViewById(R.id.exam_ticket_end_container);
        // The pager must be GONE and exactly one end screen added, so an exam that ended twice, by
        // answers and then by the clock, would fail here.
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals(View.GONE, exam.findViewById(R.id.exam_ticket_pager).getVisibility());
        assertEquals(1, end.getChildCount());
        return text(end, R.id.end_screen_text);
    }

    @Test
    public void testExamCountsAnswersAndTimeAndSkipsAQuestionToTheEnd() {
        TestDrivingExamActivity exam = testExam(0, 0);
        // A fresh exam shows the full 30-minute clock before its first second passes and holds 30
        // tickets.
        assertEquals("30:00", text(exam, R.id.exam_test_dashboard_timer));
        assertEquals(30, ((ViewPager) exam.findViewById(R.id.exam_ticket_pager)).getAdapter().getCount());

        ExamTicketModel skipped = current(exam);
        // Skipping the first ticket moves to page 1 and appends that same ticket as the last page,
        // growing the adapter from 30 to 31 items.
        press(ticket(exam), R.id.exam_ticket_skip_button);
        ViewPager pager = exam.findViewById(R.id.exam_ticket_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(31, pager.getAdapter().getCount());
        assertEquals(skipped, ((BaseDrivingExamActivity<?>.TicketAdapter) pager.getAdapter()).getItem(30));

        ExamTicketModel model = current(exam);
        View ticket = ticket(exam);
        // Picks a wrong number with the same wrap-round rule that answer(exam, false) uses.
        int wrong = model.correctAnswerNo % model.answers.size() + 1;
        answer(ticket, wrong).performClick();
        assertEquals(R.drawable.circle_red, background(answer(ticket, wrong)));
        assertEquals(R.drawable.circle_green, background(answer(ticket, model.correctAnswerNo)));
        assertEquals("0", text(exam, R.id.exam_test_dashboard_correct));
        assertEquals("1", text(exam, R.id.exam_test_dashboard_wrong));
        // A second click after an answer is not counted: the wrong count stays at 1 and the
        // correct count at 0 until the next ticket is answered.
        answer(ticket, model.correctAnswerNo).performClick();
        assertEquals("1", text(exam, R.id.exam_test_dashboard_wrong));
        press(ticket, R.id.exam_ticket_skip_button);
        answer(exam, true);
        assertEquals("1", text(exam, R.id.exam_test_dashboard_correct));

        // Waits on the looper for the timer thread's first tick, which shows one second less.
        idleUntil(() -> !text(exam, R.id.exam_test_dashboard_timer).equals("30:00"));
        assertEquals("29:59", text(exam, R.id.exam_test_dashboard_timer));
    }

    @Test
    public void testExamShowsATicketWhosePictureFailsWithoutIt() {
        picture(1);
        TestDrivingExamActivity exam = testExam(0, 0);
        // the pictures of the tickets received are taken off the server: pages 2 and 3 get an error
        picture(2);
        answer(exam, true);
        answer(exam, true);
        assertEquals(View.GONE, ticket(exam).findViewById(R.id.exam_ticket_image).getVisibility());
        // the server goes away: page 4's picture never comes
        server.stop();
        answer(exam, true);
        answer(exam, true);
        assertEquals(View.GONE, ticket(exam).findViewById(R.id.exam_ticket_image).getVisibility());
    }

    @Test
    public void testExamPassesWithThreeWrongAndFailsOnTheFourthWrongOrWhenTimeRunsOut() throws Exception {
        // A - motorcycles, in Georgian
        TestDrivingExamActivity exam = testExam(1, 1);
        // Loops 0 to 26 answer right and loops 27 to 29 wrong: 27 right and 3 wrong still pass.
        for (int i = 0; i < 30; i++) {
            answer(exam, i < 27);
        }
        assertEquals("Exam passed", endScreen(exam));

        // C - trucks, in English; the 30th answer is the fourth wrong one: the exam is failed.
        exam = testExam(2, 0);
        for (int i = 0; i < 30; i++) {
            // Here 26 are right, so loops 26 to 29 answer wrong and the fourth wrong answer comes
            // on the last ticket.
            answer(exam, i < 26);
        }
        assertEquals("4", text(exam, R.id.exam_test_dashboard_wrong));
        assertEquals("Exam failed", endScreen(exam));

        // Time runs out (the clock is put forward to its last 1.5 seconds); a pause and resume
        // after the end starts no clock again.
        exam = testExam(0, 1);
        // The newest controller in the list is the exam testExam has just started.
        ActivityController<TestDrivingExamActivity> controller = exams.get(exams.size() - 1);
        controller.pause();
        // The remaining time is written through reflection while the activity is paused, so the
        // short value is in place when the activity resumes.
        Field timeLeft = TestDrivingExamActivity.class.getDeclaredField("mTimeLeft");
        timeLeft.setAccessible(true);
        timeLeft.setLong(exam, 150);
        controller.resume();
        TestDrivingExamActivity timed = exam;
        idleUntil(() -> timed.findViewById(R.id.exam_ticket_end_container).getVisibility() == View.VISIBLE);
        assertEquals("00:00", text(exam, R.id.exam_test_dashboard_timer));
        // Pausing and resuming after the exam has ended, then letting 1.5 seconds pass, checks
        // that the clock stays at 00:00 and that the end screen still holds one child.
        controller.pause().resume();
        letTimePass(1500);
        assertEquals("00:00", text(exam, R.id.exam_test_dashboard_timer));
        assertEquals("Exam failed", endScreen(exam));
    }
}
