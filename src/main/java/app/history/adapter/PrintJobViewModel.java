/*
 * Exposes the print job list to the UI as a StateFlow.
 */
package app.history.adapter;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import id.ralmelio.printservice.data.model.PrintJob;
import java.util.List;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.FlowKt;

import kotlinx.coroutines.flow.SharingStarted;

import app.printdb.PrintJobQuery;

import app.repository.JobRepository;

import kotlin.jvm.internal.Intrinsics;

import util.ThrowableMapper;

public final class PrintJobViewModel extends ViewModel {
    public final JobRepository jobs;
    public final StateFlow<List<PrintJob>> jobsState;

    public PrintJobViewModel(JobRepository jobRepository) {
        Intrinsics.checkNotNullParameter(jobRepository, "jobs");
        this.jobs = jobRepository;
        // The source flow comes from ThrowableMapper.createFlow over the repository's database,
        // the print_jobs table name and a PrintJobQuery. Collection starts eagerly in
        // viewModelScope at construction, so the list loads before anyone observes it. Until the
        // first emission the value is an empty list.
        this.jobsState = FlowKt.stateIn(ThrowableMapper.createFlow(jobRepository.dao.database, new String[]{"print_jobs"}, new PrintJobQuery(1, jobRepository.dao)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), CollectionsKt.emptyList());
    }
}
