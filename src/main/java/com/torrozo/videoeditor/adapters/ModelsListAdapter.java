/*
 * Shows AR models in a RecyclerView list, fed by a ModelsManager that the adapter creates and
 * starts itself. When the manager reports a loaded list, the adapter swaps it in and redraws. Each
 * row loads its icon through the same manager. A model not yet on the device gets a download
 * button and a ring progress bar, driven by the manager's load callbacks. Tapping a row hands its
 * model to the ArModelSelectorListener, which must be set through the constructor or
 * setSelectorListener before the first tap.
 */
package com.torrozo.videoeditor.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.camera.viroarcamera.ArModelSelectorListener;
import com.torrozo.videoeditor.camera.viroarcamera.models.ModelIconLoader;
import com.torrozo.videoeditor.camera.viroarcamera.models.ModelsManager;
import com.torrozo.videoeditor.camera.viroarcamera.models.ViroArModel;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ModelsListAdapter extends RecyclerView.Adapter<ModelsListAdapter.ViewHolder> {

    /**
     * Starts empty and is replaced as a whole, never merged, by each onLoaded result; getItemCount
     * and binding read it directly.
     */
    private List<ViroArModel> mArModels;
    private ModelsManager mModelsManager;
    private ArModelSelectorListener mSelectorListener;

    public ModelsListAdapter() {
        mArModels = new ArrayList<>();
        mModelsManager = new ModelsManager();
        // Loading starts as soon as the adapter is built, and until onLoaded arrives no rows show.
        // The fromCache flag is ignored, so each delivered list replaces the previous one and
        // every row is redrawn. Errors are only logged, leaving the current list in place.
        mModelsManager.init(new ModelsManager.ModelsListListener() {
            @Override
            public void onLoaded(List<ViroArModel> modelsList, boolean fromCache) {
                mArModels = modelsList;
                notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                Timber.e(e);
            }
        });
    }

    public ModelsListAdapter(ArModelSelectorListener selectorListener) {
        // Delegating first means model loading has already started before the listener is stored.
        this();
        mSelectorListener = selectorListener;
    }

    public void setSelectorListener(ArModelSelectorListener selectorListener) {
        mSelectorListener = selectorListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_item, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The manager is passed as the ModelIconLoader, so one instance both loads icons and
        // downloads models.
        viewHolder.init(mArModels.get(position), mModelsManager);
    }

    @Override
    public int getItemCount() {
        return mArModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Reported percentages below MIN_PROGRESS are not drawn; MAX_PROGRESS is both the ring's
         * maximum and the clamp for reported values.
         */
        private static final int MIN_PROGRESS = 2;
        private static final int MAX_PROGRESS = 100;
        private View itemView;
        private ImageView modelIcon;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            itemView = itemLayoutView;
            modelIcon = (ImageView) itemLayoutView.findViewById(R.id.ar_model_icon);
        }

        /**
         * Runs on every bind, including for recycled holders, so the download icon's visibility is
         * set in both branches below rather than kept from the row's previous model.
         */
        public void init(ViroArModel model, ModelIconLoader iconLoader) {
            iconLoader.load(modelIcon.getContext(), model.getModelIconPath(), modelIcon);


            View dnloadIcon = itemView.findViewById(R.id.ar_model_dnload_icon);
            RingProgressBar dnloadProgressBar = (RingProgressBar) itemView.findViewById(R.id.loading_progress_bar);
            if (!model.isModelLoaded(App.getContext())) {
                // Tapping the ring only hides the download views once the model reports itself
                // loaded; it neither cancels nor restarts a download.
                dnloadProgressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.isModelLoaded(App.getContext())) {
                            dnloadIcon.setVisibility(View.GONE);
                            dnloadProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
                dnloadProgressBar.setMax(MAX_PROGRESS);
                // progress is drawn mirrored, so the ring fills in reverse
                dnloadProgressBar.setScaleX(-1);
                dnloadIcon.setVisibility(View.VISIBLE);
                // Checks isModelLoaded again at tap time, because the model may have finished
                // downloading after this row was bound; only if it is still missing does the tap
                // start loadModel.
                dnloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.isModelLoaded(App.getContext())) {
                            dnloadIcon.setVisibility(View.GONE);
                            dnloadProgressBar.setVisibility(View.GONE);
                        } else {
                            dnloadIcon.setVisibility(View.GONE);
                            dnloadProgressBar.setVisibility(View.VISIBLE);
                            // Sets the same value a 2% report would give, so the ring shows its
                            // starting state before the first update arrives.
                            dnloadProgressBar.setProgress(MAX_PROGRESS - 2);
                            mModelsManager.loadModel(itemView.getContext(), model, new ModelsManager.LoadModelListener() {
                                @Override
                                public void onLoaded(ViroArModel viroArModel) {
                                    Timber.d("onLoaded: %s", viroArModel.toString());
                                    // The download icon was already hidden by the tap, so only the
                                    // ring needs hiding on success.
                                    dnloadProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(List<Exception> e) {
                                    // Brings the download icon back so the user can tap again;
                                    // each exception in the list is logged on its own.
                                    dnloadIcon.setVisibility(View.VISIBLE);
                                    dnloadProgressBar.setVisibility(View.GONE);
                                    for (Exception exc :
                                            e) {
                                        Timber.e(exc);
                                    }
                                }

                                @Override
                                public void onProgressUpdate(float progress) {
                                    // Truncates the 0..1 fraction to a whole percent and draws
                                    // MAX_PROGRESS minus it, because the ring is mirrored.
                                    // Example: 0.374 gives p = 37 and setProgress(63); 0.015 gives
                                    // p = 1, below MIN_PROGRESS, so nothing is drawn; 1.2 gives
                                    // 120, clamped to 100 and drawn as 0.
                                    int p = (int) (progress * 100);
                                    Timber.d("Loading...%d", p);
                                    if (p < MIN_PROGRESS) {
                                        return;
                                    }
                                    if (p > MAX_PROGRESS) {
                                        Timber.w("p (%d) > MAX_PROGRESS", p);
                                        p = MAX_PROGRESS;
                                    }
                                    dnloadProgressBar.setProgress(MAX_PROGRESS - p);
                                }
                            });
                        }
                    }
                });
            } else {
                dnloadIcon.setVisibility(View.GONE);
                dnloadProgressBar.setVisibility(View.GONE);

            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modelClicked(v, model);
                }
            });
        }

        private void modelClicked(View v, ViroArModel model) {
            // The View argument is not used; only the bound model is passed on.
            mSelectorListener.onModelSelected(model);
        }
    }
}
