/*
 * Maps each signal from reportObservables.hasPendingReports() to a fresh ticket list: the signal's
 * value is ignored, pending reports are reread from reportManager, only user-reported ones are
 * kept, ordered with ReportTimeComparator and converted by reportMapper. flowOn moves this mapping
 * and the upstream onto Dispatchers.IO.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.Ticket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal class ObservePendingTicketsUseCase(
  private val reportManager: ReportManager,
  private val reportMapper: ReportMapper,
  private val reportObservables: ReportObservables,
) : UseCase<Unit, Flow<List<Ticket>>>() {
  override fun execute(params: Unit?): Flow<List<Ticket>> {
    return reportObservables.hasPendingReports()
      .map {
        reportManager.getPendingReports()
          .filter { it.userReported }
          .sortedWith(ReportTimeComparator())
          .let { sorted -> reportMapper.toTickets(sorted) }
      }
      .flowOn(Dispatchers.IO)
  }

  // Orders reports newest first.
  class ReportTimeComparator : Comparator<ShakeReport> {
    override fun compare(o: ShakeReport, t: ShakeReport): Int {
      // Passing t before o reverses the natural order of issueReportedTime.
      return compareValues(t.issueReportedTime, o.issueReportedTime)
    }
  }
}
