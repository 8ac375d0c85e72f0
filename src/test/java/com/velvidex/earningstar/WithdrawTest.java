package com.velvidex.earningstar;

import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.velvidex.earningstar.Activities.WithdrawActivity;
import com.velvidex.earningstar.Activities.WithdrawHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends AppTestBase {

    @Test
    public void convertMovesPointsIntoRsWhileThereAreEnough() {
        // The seeded wallet holds 150 points and Rs 3, the values the last test finds untouched,
        // at a rate of 10 points to Rs 1.
        WithdrawActivity withdraw = openWithdraw();
        assertEquals("10 points = Rs 1", text(withdraw, R.id.convert_rate));
        assertEquals("Second: Rs 20", text(withdraw, R.id.secondWithdrawText));
        assertEquals("150", text(withdraw, R.id.wallet_balance_points));

        // One convert takes 100 points for Rs 10, leaving 50 points rather than converting all
        // 150: points go from 150 to 50 and rupees from 3 to 13.
        withdraw.findViewById(R.id.convert).performClick();
        idle();
        assertEquals("50", text(withdraw, R.id.wallet_balance_points));
        assertEquals("13", text(withdraw, R.id.wallet_balance_rs));

        // With 50 points left, a second convert is refused with a toast, and the stored wallet
        // keeps 50 and 13.
        withdraw.findViewById(R.id.convert).performClick();
        idle();
        assertEquals("Points are not sufficient.", ShadowToast.getTextOfLatestToast());
        assertEquals(50L, value(USER + "Wallet/points"));
        assertEquals(13L, value(USER + "Wallet/rs"));
    }

    @Test
    public void withdrawChecksPhoneAndMinimumThenSendsTheRequestToTheHistory() {
        // Replaces the whole Wallet node: no points, Rs 15 and two withdrawals already made.
        ref(USER + "Wallet").setValue(map("points", 0, "rs", 15, "noOfWithdraws", 2));
        WithdrawActivity withdraw = openWithdraw();
        EditText phone = withdraw.findViewById(R.id.phone_number);
        View send = withdraw.findViewById(R.id.withdraw);

        // The phone toast shows even though Rs 15 would also fail, so the number is checked before
        // the balance; ten digits pass.
        phone.setText("12345");
        send.performClick();
        assertEquals("Phone number is not valid", ShadowToast.getTextOfLatestToast());

        phone.setText("9876543210");
        send.performClick();
        assertEquals("Balance is not sufficient", ShadowToast.getTextOfLatestToast());
        // At one withdrawal, Rs 15 is still under the Rs 20 second-withdraw minimum shown earlier,
        // so no WithdrawRequests node appears and the balance stays.
        ref(USER + "Wallet/noOfWithdraws").setValue(1);
        idle();
        send.performClick();
        idle();
        assertNull(value("WithdrawRequests"));
        assertEquals(15L, value(USER + "Wallet/rs"));

        // Rs 20 meets that minimum, and the whole balance goes: 20 to 0, the count 1 to 2, and one
        // pushed request holds the phone, amount 20 and isDone 0.
        ref(USER + "Wallet/rs").setValue(20);
        idle();
        send.performClick();
        idle();
        assertEquals(0L, value(USER + "Wallet/rs"));
        assertEquals(2L, value(USER + "Wallet/noOfWithdraws"));
        Map<?, ?> requests = (Map<?, ?>) value("WithdrawRequests");
        String key = (String) requests.keySet().iterator().next();
        Map<?, ?> request = (Map<?, ?>) requests.get(key);
        assertEquals("9876543210", request.get("phoneNumber"));
        assertEquals(20L, request.get("amount"));
        assertEquals(0L, request.get("isDone"));
        // The user's WithdrawHistory entry stores the request's key as its value.
        assertEquals(key, ((Map<?, ?>) value(USER + "WithdrawHistory")).values().iterator().next());

        // A finished request (isDone 1, createdAt 0) and its history entry are written directly,
        // so the history shows both states.
        ref("WithdrawRequests/-paid").setValue(map("phoneNumber", "9123456789", "amount", 12, "isDone", 1, "createdAt", 0));
        ref(USER + "WithdrawHistory/-paid").setValue("-paid");
        withdraw.findViewById(R.id.withdrawHistory).performClick();
        WithdrawHistory history = startedBy(withdraw, WithdrawHistory.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the pushed request and row 1 is '-paid', which matches the database's key
        // order: pushed keys, a dash and then digits, sort before '-paid'.
        View pending = row(list, 0), paid = row(list, 1);
        assertEquals("Amount: Rs 12", text(paid, R.id.amount));
        assertEquals("Paytm No: 9123456789", text(paid, R.id.paytmNo));
        assertFalse(text(paid, R.id.date).isEmpty());
        // isDone 1 shows the check-circle icon, and isDone 0 the timelapse one.
        assertEquals(R.drawable.ic_check_circle_black_24dp, drawableId(paid.findViewById(R.id.status)));
        assertEquals("Amount: Rs 20", text(pending, R.id.amount));
        assertEquals(R.drawable.ic_timelapse_black_24dp, drawableId(pending.findViewById(R.id.status)));
    }

    @Test
    public void buttonsChangeNothingBeforeTheWalletArrivesOrWithAnEmptyBalance() {
        startMain();
        main.findViewById(R.id.withdraw).performClick();
        // Unlike openWithdraw, this builds the activity from main's started intent and clicks with
        // no idle() in between; the stored wallet must keep its seeded 150 points, Rs 3 and no
        // withdrawals.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().resume().get();
        ((EditText) withdraw.findViewById(R.id.phone_number)).setText("9876543210");
        withdraw.findViewById(R.id.convert).performClick();
        withdraw.findViewById(R.id.withdraw).performClick();
        idle();
        assertEquals(150L, value(USER + "Wallet/points"));
        assertEquals(3L, value(USER + "Wallet/rs"));
        assertEquals(0L, value(USER + "Wallet/noOfWithdraws"));

        // With the root 'first' limit at 0 and the balance at 0, the withdraw is still refused
        // with the balance toast, and the count stays 0.
        ref("Wallet/withdrawalLimits/first").setValue(0);
        ref(USER + "Wallet/rs").setValue(0);
        idle();
        withdraw.findViewById(R.id.withdraw).performClick();
        idle();
        assertEquals("Balance is not sufficient", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, value(USER + "Wallet/noOfWithdraws"));
    }

    /**
     * Opens main, taps its withdraw button and returns the activity that tap started.
     */
    private WithdrawActivity openWithdraw() {
        startMain();
        main.findViewById(R.id.withdraw).performClick();
        return startedBy(main, WithdrawActivity.class);
    }
}
