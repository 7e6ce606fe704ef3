/*
 * Builds a new editor project from a remote template as a flow that emits weighted progress
 * updates and then one success result. The steps run in a fixed order: fetch the template layout,
 * download its media, fonts, transitions and animations, then copy the media into a folder for a
 * newly generated project id, read media sizes, convert everything to a timeline and create the
 * project. Each step reports through updateProgress, which stores that step's percentage in a map
 * owned by the current run and emits the weighted total. The private extension functions reshape
 * one use case's output into the next one's input. If copying, size reading or conversion fails,
 * the new project folder is deleted before the error is rethrown.
 */
package io.invideo.shared.features.template.domain

import co.touchlab.stately.collections.IsoMutableMap
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.runCatching
import com.github.michaelbull.result.unwrap
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.template.domain.data.DownloadState
import io.invideo.shared.features.template.domain.data.awaitSuccess
import io.invideo.shared.features.template.domain.data.onProgress
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Size
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * Marks a step as finished. When every step holds this value, the weighted sum is 100 times
 * Step.totalWeightage, so the emitted percentage is exactly 100.
 */
private const val PROGRESS_100 = 100

@Suppress("LongParameterList")
class LoadTemplateUseCase constructor(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: ILoadTemplateRepository,
    private val downloadTemplateMediaUseCase: DownloadTemplateMediaUseCase,
    private val getMediaSizeUseCase: GetMediaSizeUseCase,
    private val getFontDataUseCase: GetFontsDataUseCase,
    private val copyToProjectFolderUseCase: CopyToProjectFolderUseCase,
    private val convertTimelineUseCase: ConvertTimelineUseCase,
    val deleteProjectFolderUseCase: DeleteProjectFolderUseCase,
    private val createTemplateProjectUseCase: CreateTemplateProjectUseCase,
    private val getTransitionsUseCase: GetTransitionsUseCase,
    private val getAnimationsUseCase: GetAnimationsUseCase,
) : FlowUseCase<LoadTemplateUseCase.Param, LoadTemplateUseCase.State>(appDispatchers.cpu, crashReporter) {

    /**
     * Each nested let runs only after the previous step's awaitSuccess returns, so later steps can
     * read earlier results such as downloadedMedia and downloadFontsData directly.
     */
    @Suppress("LongMethod")
    override fun execute(parameters: Param): Flow<Result<State, Throwable>> = flow {
        val templateId = parameters.templateId
        // A new map per execution, so separate runs never mix their progress. It is only read or
        // written inside access, which keeps each update and its sum together.
        val remoteProgressMap: IsoMutableMap<Step, Int> = IsoMutableMap()

        // INITIALISE has weight 0, so this adds nothing to the total. It simply emits Progress(0)
        // before any network work starts.
        updateProgress(remoteProgressMap, this, Step.INITIALISE, PROGRESS_100)

        // 1. fetch the template
        val remoteTemplate = repository.fetchTemplate(
            templateId,
            parameters.templateLayoutUrl,
        ).remoteTimeline
        // progress 100 when fetch is done
        updateProgress(remoteProgressMap, this, Step.FETCH_TEMPLATE, PROGRESS_100)

        // 2. download the media
        downloadTemplateMediaUseCase(
                DownloadTemplateMediaUseCase.Param(
                    templateId,
                    remoteTemplate,
                ),
            ).onProgress { progress: Int ->
            updateProgress(
                remoteProgressMap,
                this,
                Step.DOWNLOAD_MEDIA,
                progress,
            )
        }.awaitSuccess().let {
            // Sets the step to 100 once the download succeeds, whatever value onProgress last
            // reported.
            downloadedMedia: DownloadState.Success<DownloadTemplateMediaUseCase.DownloadedTemplateMedia> ->
            updateProgress(remoteProgressMap, this, Step.DOWNLOAD_MEDIA, PROGRESS_100)

            // 3. fetch the font data
            getFontDataUseCase(GetFontsDataUseCase.Param(templateId, remoteTemplate)).onProgress { progress: Int ->
                updateProgress(
                    remoteProgressMap,
                    this,
                    Step.FETCH_FONT,
                    progress,
                )
            }.awaitSuccess().let { downloadFontsData: DownloadState.Success<GetFontsDataUseCase.FontsData> ->
                updateProgress(remoteProgressMap, this, Step.FETCH_FONT, PROGRESS_100)

                // 4. fetch the transition data
                getTransitionsUseCase(GetTransitionsUseCase.Param(templateId, remoteTemplate)).onProgress { progress: Int ->
                    updateProgress(
                        remoteProgressMap,
                        this,
                        Step.FETCH_TRANSITION,
                        progress,
                    )
                }.awaitSuccess().let {
                        // Transitions are fetched before animations even though Step declares them
                        // the other way round. The total is a plain sum, so declaration order does
                        // not matter.
                        downloadTransitionsData: DownloadState.Success<GetTransitionsUseCase.TransitionsData>,
                    ->
                    updateProgress(remoteProgressMap, this, Step.FETCH_TRANSITION, PROGRESS_100)

                    // 5. fetch the animation data
                    getAnimationsUseCase(GetAnimationsUseCase.Param(remoteTemplate)).onProgress { progress: Int ->
                        updateProgress(
                            remoteProgressMap,
                            this,
                            Step.FETCH_ANIMATION,
                            progress,
                        )
                    }.awaitSuccess().let {
                            // Unlike the earlier fetches, the animation request takes only the
                            // remote template and no template id.
                            downloadAnimationsData: DownloadState.Success<GetAnimationsUseCase.AnimationData>,
                        ->
                        updateProgress(remoteProgressMap, this, Step.FETCH_ANIMATION, PROGRESS_100)
                        // The id is created only after every download has succeeded. The same
                        // value names the project folder, the created project and the folder
                        // deleted on failure.
                        val newId = Identifier.createNew().value

                        // 6. copy to project folder
                        val result = runCatching {
                            // Inside runCatching, each unwrap throws when its use case returns
                            // Err. That turns a failure in copy, size reading or conversion into
                            // an Err held in result rather than an exception that skips the
                            // cleanup below.
                            copyToProjectFolderUseCase(
                                CopyToProjectFolderUseCase.Param(
                                    projectId = newId,
                                    mediaUrlsToLocalPath = downloadedMedia.data.toMediaUrlsToLocalPath(),
                                ),
                            ).unwrap().let { mediaUrlsToLocalPath: CopyToProjectFolderUseCase.MediaUrlsToLocalPath ->
                                updateProgress(remoteProgressMap, this, Step.COPY_MEDIA, PROGRESS_100)

                                // 7. get media sizes
                                getMediaSizeUseCase(
                                    GetMediaSizeUseCase.Param(
                                        imagePaths = mediaUrlsToLocalPath.imagesUrlToLocalPathMap.values,
                                        videoPaths = mediaUrlsToLocalPath.videosUrlToLocalPathMap.values,
                                    ),
                                ).unwrap().let { mediaSize: GetMediaSizeUseCase.MediaSizes ->
                                    updateProgress(remoteProgressMap, this, Step.GET_MEDIA_SIZE, PROGRESS_100)

                                    // 8. convert to timeline
                                    convertTimelineUseCase(
                                        ConvertTimelineUseCase.Param(
                                            remoteTimeline = remoteTemplate,
                                            mediaPathsToSizeMaps = mediaSize.toMediaPathsToSizeMaps(),
                                            mediaUrlsToLocalPath = mediaUrlsToLocalPath.toMediaUrlsToLocalPath(),
                                            fontData = downloadFontsData.data.toConvertUseCaseFontData(),
                                            transitionsData = downloadTransitionsData.data.toConvertUseCaseTransitionsData(),
                                            animationsData = downloadAnimationsData.data.toConvertUseCaseAnimationsData(),
                                        ),
                                    ).unwrap().let { timeline: Timeline ->
                                        updateProgress(remoteProgressMap, this, Step.CONVERT_TIMELINE, PROGRESS_100)
                                        // The converted timeline becomes the Ok value of result.
                                        timeline
                                    }
                                }
                            }
                        }
                        // Removes the partly filled folder for newId. This cleanup covers only
                        // steps 6 to 8; the project-creation call below sits outside runCatching.
                        if (result is Err) {
                            deleteProjectFolderUseCase(
                                DeleteProjectFolderUseCase.Param(
                                    newId,
                                ),
                            )
                        }
                        // On Err, unwrap throws here, after the cleanup, so the flow still ends
                        // with the original failure. On Ok it yields the timeline.
                        result.unwrap().let { timeline: Timeline ->
                            // 9. create the project
                            val projectModel = createTemplateProjectUseCase(
                                CreateTemplateProjectUseCase.Param(
                                    projectId = newId,
                                    timeline = timeline,
                                    templateInfo = CreateTemplateProjectUseCase.TemplateInfo(
                                        id = templateId,
                                        categoryId = parameters.categoryId,
                                    ),
                                ),
                            ).unwrap().let { response: ProjectModel ->
                                updateProgress(remoteProgressMap, this, Step.CREATE_PROJECT, PROGRESS_100)
                                // Progress reaches its last step before Success is emitted, so
                                // collectors see Progress(100) ahead of the result.
                                response
                            }

                            // 10. return the success result
                            emit(Ok(State.Success(projectModel)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Records one step's progress and emits the overall percentage. Steps that have not reported
     * yet are absent from the map and count as zero.
     */
    private suspend fun updateProgress(
        remoteProgressMap: IsoMutableMap<Step, Int>,
        collector: FlowCollector<Result<State, Throwable>>,
        step: Step,
        progress: Int,
    ) {
        // The write and the sum happen in one access block, so the total always includes the value
        // just set.
        val totalProgress = remoteProgressMap.access { map ->
            map[step] = progress
            // Each step contributes weight times percent. Example: FETCH_TEMPLATE at 100 and
            // DOWNLOAD_MEDIA at 50 give 1*100 + 10*50 = 600.
            map.entries.sumOf { it.key.weightage * it.value }
        }
        // Integer division by 25 truncates, so 600 becomes Progress(24) and 610 also becomes 24.
        collector.emit(Ok(State.Progress(totalProgress / Step.totalWeightage)))
    }

    /**
     * templateLayoutUrl is used only for fetching the template, and categoryId only for the
     * created project's template info.
     */
    data class Param(
        val templateId: String,
        val categoryId: String,
        val templateLayoutUrl: String,
    )

    /**
     * A run emits several Progress values followed by exactly one Success when every step
     * completes.
     */
    sealed class State {
        /**
         * A percentage made from the weighted step values. It stays within 0 to 100 when each
         * reported step value stays within that range.
         */
        data class Progress(val value: Int) : State()
        data class Success(val projectModel: ProjectModel) : State()
    }

    /**
     * Each weightage is the step's share of the overall bar. Media download, at 10 of 25, moves
     * the total the most.
     */
    private enum class Step(val weightage: Int) {
        INITIALISE(0),
        FETCH_TEMPLATE(1),
        DOWNLOAD_MEDIA(10),
        FETCH_FONT(4),
        FETCH_ANIMATION(2),
        FETCH_TRANSITION(4),
        COPY_MEDIA(1),
        GET_MEDIA_SIZE(1),
        CONVERT_TIMELINE(1),
        CREATE_PROJECT(1),
        ;

        companion object {
            /**
             * Computed once from all entries: 0+1+10+4+2+4+1+1+1+1 = 25.
             */
            val totalWeightage = Step.values().sumOf { it.weightage }
        }
    }

    /**
     * Drops image and video paths whose size is null before passing the maps to the timeline
     * conversion.
     */
    private fun GetMediaSizeUseCase.MediaSizes.toMediaPathsToSizeMaps(): ConvertTimelineUseCase.MediaPathsToSizeMaps {
        return ConvertTimelineUseCase.MediaPathsToSizeMaps(
            images = imagePathToSizeMap.sizesFound(),
            videos = videoPathToSizeMap.sizesFound(),
        )
    }

    /**
     * Paths whose size could not be read are left out, so the conversion fails on them.
     */
    private fun Map<String, Size?>.sizesFound(): Map<String, Size> =
        mapNotNull { (path, size) -> size?.let { path to it } }.toMap()

    /**
     * Passes the downloaded image, audio and video url-to-path maps through unchanged as the copy
     * step's input.
     */
    private fun DownloadTemplateMediaUseCase.DownloadedTemplateMedia.toMediaUrlsToLocalPath(): CopyToProjectFolderUseCase.MediaUrlsToLocalPath {
        return CopyToProjectFolderUseCase.MediaUrlsToLocalPath(
            imagesUrlToLocalPathMap = imagesUrlToLocalPathMap,
            audiosUrlToLocalPathMap = audiosUrlToLocalPathMap,
            videosUrlToLocalPathMap = videosUrlToLocalPathMap,
        )
    }

    /**
     * Renames the copied url-to-path maps into the field names the conversion parameter expects.
     */
    private fun CopyToProjectFolderUseCase.MediaUrlsToLocalPath.toMediaUrlsToLocalPath(): ConvertTimelineUseCase.MediaUrlsToLocalPath {
        return ConvertTimelineUseCase.MediaUrlsToLocalPath(
            images = imagesUrlToLocalPathMap,
            audio = audiosUrlToLocalPathMap,
            video = videosUrlToLocalPathMap,
        )
    }

    /**
     * Carries the default font path along with the font models, keyed by id, into the conversion
     * input.
     */
    private fun GetFontsDataUseCase.FontsData.toConvertUseCaseFontData(): ConvertTimelineUseCase.FontData {
        return ConvertTimelineUseCase.FontData(
            defaultFontPath = defaultFontPath,
            idToFontGfxModelMap = idToFontGfxModelMap,
        )
    }

    /**
     * Wraps the transition models, keyed by id, for the conversion step.
     */
    private fun GetTransitionsUseCase.TransitionsData.toConvertUseCaseTransitionsData(): ConvertTimelineUseCase.TransitionsData {
        return ConvertTimelineUseCase.TransitionsData(
            idToTransitionGfxModelMap = idToTransitionGfxModelMap,
        )
    }

    /**
     * Wraps the animation models, keyed by id, for the conversion step.
     */
    private fun GetAnimationsUseCase.AnimationData.toConvertUseCaseAnimationsData(): ConvertTimelineUseCase.AnimationsData {
        return ConvertTimelineUseCase.AnimationsData(
            idToAnimationGfxModelMap = idToAnimationGfxModelMap,
        )
    }
}
