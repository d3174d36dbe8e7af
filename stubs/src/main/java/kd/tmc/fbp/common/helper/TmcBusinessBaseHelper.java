/* Replacement of the treasury base library (kd.tmc.fbp): exchange rates. */
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcBusinessBaseHelper {
    /**
     * The rate from one currency to another in force on the date, the one of the latest effect date, or null.
     */
    public static BigDecimal getExchangeRateFromCache(Long fromCurrencyId, Long toCurrencyId, long orgId, Date date) {
        QFilter filter = new QFilter("fromcurrency", QCP.equals, fromCurrencyId).and("tocurrency", QCP.equals, toCurrencyId)
                .and("effectdate", QCP.less_equals, date);
        return QueryServiceHelper.query("bd_exrate", "rate,effectdate", filter.toArray()).stream()
                .max(Comparator.comparing(rate -> rate.getDate("effectdate")))
                .map(rate -> rate.getBigDecimal("rate")).orElse(null);
    }
}
