/*
 * Drives the complaint form of the customer-service user against the local server. The user
 * reaches the form from the dashboard and fills it in. The stored complaint is then read back
 * twice: through the service admin's report screen and through a direct post to the list endpoint.
 * openForm builds the starting state for both tests. The second test covers the validation path,
 * where an incomplete form shows an alert and the success toast never appears.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TMServiceCustomerTest extends ServerHarness {

    /**
     * Logs in as customer-service user 8 and taps the dashboard card, then takes the form activity
     * that the tap started. The complaint types arrive asynchronously, so the form is returned
     * only once its spinner has an adapter.
     */
    private static TM_Service_Customer_Activity openForm() {
        loggedInAs("custservice", "8", "CS001", "Meera Iyer");
        Robolectric.buildActivity(Customer_Service_Dashboard.class).setup().get()
                .findViewById(R.id.card_view1_tm_dashboard).performClick();
        TM_Service_Customer_Activity form = next(TM_Service_Customer_Activity.class);
        Spinner types = form.findViewById(R.id.spinner_customer_service_tm_service);
        until(() -> types.getAdapter() != null);
        return form;
    }

    @Test
    public void aComplaintWithItsNoteIsStoredAndTheFormCleared() throws Exception {
        onlyHttps();
        TM_Service_Customer_Activity form = openForm();
        Spinner types = form.findViewById(R.id.spinner_customer_service_tm_service);
        // The type list holds six entries with Network at index 1; this is checked before any pick
        // changes the spinner.
        assertEquals(6, types.getAdapter().getCount());
        assertEquals("Network", types.getAdapter().getItem(1));
        // The address block stays hidden until a connection type is chosen, and clicking Postpaid
        // reveals it.
        assertEquals(View.GONE, form.findViewById(R.id.linear_form_tm_service).getVisibility());
        form.findViewById(R.id.tm_service_radio_postpaid).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.linear_form_tm_service).getVisibility());

        type(form, R.id.customer_name_tm_service_customer_service, "Lata Rao");
        type(form, R.id.number_tm_service_customer_service, "9500099999");
        type(form, R.id.address_tm__service_customer_service, "5 Park Street");
        type(form, R.id.pin_tm_service_customer_service, "560099");
        type(form, R.id.landmark_tm_service_customer_service, "Near bank");
        // Choosing Billing must leave exactly one showing dialog with the note field, so a second,
        // stacked note dialog would fail the count.
        pick(form, R.id.spinner_customer_service_tm_service, "Billing");
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.tm_service_ed_notes) != null).count());
        Dialog note = dialogWith(R.id.tm_service_ed_notes);
        ((EditText) note.findViewById(R.id.tm_service_ed_notes)).setText("Bill sent twice");
        note.findViewById(R.id.tm_service_btn__note_submit).performClick();
        // Submitting the note dialog copies its text into the form's own note field.
        assertEquals("Bill sent twice", text(form, R.id.note_tm_service_customer_service));

        form.findViewById(R.id.submit_customer_service_tm_service).performClick();
        // Success is known only from the toast. After it, both the name and the note are empty, so
        // the next complaint starts from a blank form.
        until(() -> ShadowToast.showedToast("Form Submitted Successfully"));
        assertEquals("", text(form, R.id.customer_name_tm_service_customer_service));
        assertEquals("", text(form, R.id.note_tm_service_customer_service));

        // The same complaint is read back as this service's admin, user 4, once the list has
        // filled to ten rows with the new complaint at row 0.
        loggedInAs("admintmservice", "4", "ATS001", "Vikram Shah");
        TM_Service_Report_Activity report = Robolectric.buildActivity(TM_Service_Report_Activity.class).setup().get();
        until(() -> rows(report, R.id.recyclerview_tm_service) == 10);
        // ids and shown are parallel arrays: each view in row 0 must show the value at the same
        // index, from the submitter's user id 8 down to the note.
        int[] ids = {R.id.tm_service_user_id, R.id.tm_service_connection, R.id.tm_service_name,
                R.id.tm_service_landmark, R.id.tm_service_problem_type, R.id.tm_service_problem_type_note};
        String[] shown = {"8", "Postpaid", "Lata Rao", "Near bank", "Billing", "Bill sent twice"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(shown[i], text(row(report, R.id.recyclerview_tm_service, 0), ids[i]));

        // a second complaint without a note goes without the first one's note
        type(form, R.id.customer_name_tm_service_customer_service, "Ravi Kumar");
        type(form, R.id.number_tm_service_customer_service, "9500088888");
        type(form, R.id.address_tm__service_customer_service, "9 Lake Road");
        type(form, R.id.pin_tm_service_customer_service, "560001");
        form.findViewById(R.id.submit_customer_service_tm_service).performClick();
        until(() -> text(form, R.id.customer_name_tm_service_customer_service).isEmpty());
        // Read straight from the server, index 0 holds the second complaint, and its empty note
        // proves the first complaint's note was not carried over.
        JSONObject second = new JSONArray(post("complain_list/1", "user_type=admintmservice&user_id=4")).getJSONObject(0);
        assertEquals("Ravi Kumar", second.getString("name"));
        assertEquals("", second.getString("note"));
    }

    @Test
    public void emptyRequiredFieldsGiveTheAlertAndNothingIsSent() {
        TM_Service_Customer_Activity form = openForm();
        // Prepaid reveals the form, but only the name is filled, so submit must stop at the
        // required-fields alert.
        form.findViewById(R.id.tm_service_radio_prepaid).performClick();
        type(form, R.id.customer_name_tm_service_customer_service, "Lata Rao");
        form.findViewById(R.id.submit_customer_service_tm_service).performClick();
        TextView message = dialogWith(android.R.id.message).findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Please fill in all fields marked with *"));
        // Lets pending work run once before checking that no success toast appeared.
        until(() -> true);
        assertFalse(ShadowToast.showedToast("Form Submitted Successfully"));
    }
}
