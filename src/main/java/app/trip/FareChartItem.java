/*
 * A plain holder with no JSON mapping: fare and duration are text set through the setters. Nothing
 * converts or checks them, so "30min" is kept exactly as given.
 */
package app.trip;

/** One row of the tariff screen: the fare text and the time it buys ("30min"). */
public final class FareChartItem {

    public String fare;

    public String duration;

    public final String getFare() {
        return this.fare;
    }

    public final void setFare(String fare) {
        this.fare = fare;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }
}
