package com.lanletix.bgmonitor.database;

import android.annotation.SuppressLint;

import com.lanletix.bgmonitor.models.insight.BolusInsight;
import com.lanletix.bgmonitor.models.insight.BolusInsightState;
import com.lanletix.bgmonitor.models.insight.Insight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsightData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class providing special linking logic.  Meant only to support the insights DAO classes.
 *
 */
public final class InsightLinker {
    private static final String TAG = InsightLinker.class.getSimpleName();

    private InsightLinker() {
    }

    /**
     * Loads secondary insights information, linking details based on the passed insights' bgInsightDetailsId
     * and weeklyInsightDetailsId values
     * @param insights
     */
    @SuppressLint("UseSparseArrays")
    static void linkInsightDetails(List insights) {
        // Indexes insights by their two detail IDs so each detail row loaded later
        // can be attached back to its owner. The key sets also serve as the ID lists passed to the
        // detail queries.
        Map<Long,Insight> bgInsightsById = new HashMap<>();
        Map<Long,Insight> weeklyInsightsById = new HashMap<>();
        for (Insight insight : (List<Insight>) insights) {
            //bg
            if (insight.bgInsightDetailsId != null) {
                // Two insights sharing one key would leave one of them without its detail, so a
                // duplicate aborts the whole link with IllegalStateException.
                if (bgInsightsById.get(insight.bgInsightDetailsId) == null) {
                    bgInsightsById.put(insight.bgInsightDetailsId,insight);
                } else {
                    throw new IllegalStateException("Multiple insights cannot have the same " +
                            "bgInsightDetailsId");
                }
            }
            //weekly
            if (insight.weeklyInsightDetailsId != null) {
                if (weeklyInsightsById.get(insight.weeklyInsightDetailsId) == null) {
                    weeklyInsightsById.put(insight.weeklyInsightDetailsId,insight);
                } else {
                    throw new IllegalStateException("Multiple insights cannot have the same " +
                            "weeklyInsightDetailsId");
                }
            }
        }
        // Each returned row is matched back through getDatabaseId(), so every row's ID is expected
        // to be one of the requested keys.
        for (BolusInsightState detail : (List<BolusInsightState>) InsightDetailsDao.queryByIds(bgInsightsById.keySet())) {
            BolusInsight bgInsight = (BolusInsight) bgInsightsById.get(detail.getDatabaseId());
            bgInsight.state = detail;
        }
        // Weekly details are loaded once and used twice. The first pass collects the IDs of their
        // state rows, and the last loop attaches each detail to its WeeklyInsight.
        List<WeeklyInsightData> weeklyDetails = WeeklyInsightDao.getInsightsByIds(weeklyInsightsById.keySet());
        Map<Long,WeeklyInsightData> bestDayDetailsById = new HashMap<>();
        Map<Long,WeeklyInsightData> worstDayDetailsById = new HashMap<>();
        // Each weekly detail's day IDs point at the rows that become its bestDay and worstDay. As
        // with the insights, two details sharing one ID make the whole call throw.
        for (WeeklyInsightData weeklyDetail : weeklyDetails) {
            Long bestDayBgInsightId = weeklyDetail.bestDayDetailsId;
            if (bestDayBgInsightId != null) {
                if (bestDayDetailsById.get(bestDayBgInsightId) == null) {
                    bestDayDetailsById.put(bestDayBgInsightId,weeklyDetail);
                } else {
                    throw new IllegalStateException("Multiple weekly insights cannot have the same " +
                            "bestDayBgInsightId");
                }

            }
            Long worstDayBgInsightId = weeklyDetail.worstDayDetailsId;
            if (worstDayBgInsightId != null) {
                if (worstDayDetailsById.get(worstDayBgInsightId) == null) {
                    worstDayDetailsById.put(worstDayBgInsightId,weeklyDetail);
                } else {
                    throw new IllegalStateException("Multiple weekly insights cannot have the same " +
                            "worstDayBgInsightId");
                }

            }
        }
        for (BolusInsightState detail : (List<BolusInsightState>) InsightDetailsDao.queryByIds(bestDayDetailsById.keySet())) {
            WeeklyInsightData weeklyDetail = bestDayDetailsById.get(detail.getDatabaseId());
            weeklyDetail.bestDay = detail;
        }
        for (BolusInsightState detail : (List<BolusInsightState>) InsightDetailsDao.queryByIds(worstDayDetailsById.keySet())) {
            WeeklyInsightData weeklyDetail = worstDayDetailsById.get(detail.getDatabaseId());
            weeklyDetail.worstDay = detail;
        }
        // The same weeklyDetails objects were filled above, so the states set on them are
        // reachable through weeklyInsight.data.
        for (WeeklyInsightData weeklyDetail : weeklyDetails) {
            WeeklyInsight weeklyInsight = (WeeklyInsight) weeklyInsightsById.get(weeklyDetail.getDatabaseId());
            weeklyInsight.data = weeklyDetail;
        }
    }

    /**
     * Perform special logic required to ensure that related insights secondary information is
     * saved prior to the creation of a new {@link Insight}.
     * @param insight
     * @return
     */
    static boolean saveInsightDetails(Insight insight) {
        // Returns false for null, for insight types other than BolusInsight and WeeklyInsight, and
        // when saving the detail fails. Callers then skip inserting the insight itself.
        boolean result = false;
        if (insight != null) {
            if (insight instanceof BolusInsight) {
                result = saveDetail(((BolusInsight) insight).state);
            } else if (insight instanceof WeeklyInsight) {
                result = saveWeeklyDetail(((WeeklyInsight) insight).data);
            }
        }
        return result;
    }

    /**
     * Writes a state row only if it has thresholds. On success the generated ID is written back
     * into detail, so the owning row can reference it. An insert result of -1 leaves the ID unset
     * and returns false.
     */
    private static boolean saveDetail(BolusInsightState detail) {
        boolean result = false;
        if (detail != null && detail.hasThresholds()) {
            long databaseId = InsightDetailsDao.insert(detail);
            if (databaseId != -1) {
                detail.setDatabaseId(databaseId);
                result = true;
            }
        }
        return result;
    }

    private static boolean saveWeeklyDetail(WeeklyInsightData detail) {
        boolean result = false;
        // The low state, high state and weekly row are written in one transaction. It is marked
        // successful only when all three inserts return an ID. If saving bestDay fails, worstDay
        // is not attempted.
        if (detail != null && detail.isValid()) {
            try {
                DatabaseHelper.getInstance().startTransaction();
                if (saveDetail(detail.bestDay) && saveDetail(detail.worstDay)) {
                    long databaseId = WeeklyInsightDao.insertInsight(detail);
                    if (databaseId != -1) {
                        detail.setDatabaseId(databaseId);
                        DatabaseHelper.getInstance().markTransactionSuccessful();
                        result = true;
                    }
                }
            } finally {
                // Runs even if an insert throws, so every startTransaction is paired with
                // finishTransaction.
                DatabaseHelper.getInstance().finishTransaction();
            }
        }
        return result;
    }
}
