/*
 * Names the four states a print job can be in.
 */
package id.ralmelio.printservice.data.model

enum class JobStatus { QUEUED, PRINTING, SUCCESS, FAILED }
