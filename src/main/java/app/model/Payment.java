/*
 * Carries one payment history row's amount, subject, ad title and date as strings, set once by the
 * constructor.
 */
package app.model;

/** One row of the payment history. */
public class Payment {
    public String amount;
    public String subject;
    public String adTitle;
    public String date;

    public Payment(String amount, String subject, String adTitle, String date) {
        this.amount = amount;
        this.subject = subject;
        this.adTitle = adTitle;
        this.date = date;
    }
}
