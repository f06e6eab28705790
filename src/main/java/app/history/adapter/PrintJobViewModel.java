package app.history.adapter;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import flow.ConnectionState;
import flow.StateFlowFactory;

import flow.SharingPolicy;

import app.printdb.PrintJobQuery;

import repository.JobRepository;

import runtime.Intrinsics;

import extensions.ThrowableMapper;

public final class PrintJobViewModel extends ViewModel {
    public final JobRepository jobs;
    public final ConnectionState jobsState;

    public PrintJobViewModel(JobRepository jobRepository) {
        Intrinsics.checkNotNullParameter(jobRepository, "jobs");
        this.jobs = jobRepository;
        // Watches the print_jobs table through the dao's database. The result is exposed as state
        // held in viewModelScope, so it lives only as long as this ViewModel.
        this.jobsState = StateFlowFactory.stateIn(ThrowableMapper.createFlow(jobRepository.dao.database, new String[]{"print_jobs"}, new PrintJobQuery(1, jobRepository.dao)), ViewModelKt.getViewModelScope(this), new SharingPolicy());
    }
}
