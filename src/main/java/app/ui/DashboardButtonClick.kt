package app.ui

import `in`.quavovel.zalbevex.activities.DashBoardActivity

class DashboardButtonClick(val fragment: RideIssueFragment) : be.e(1), ae.l_2 {
    /**
     * Assumes fragment.x() is a DashBoardActivity; any other host makes the cast throw.
     */
    override fun g(view: Any?): Any? {
        (fragment.x() as DashBoardActivity).toggleDrawer()
        return rd.f_2.a
    }
}
