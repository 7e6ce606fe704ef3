/*
 * Holds one AR model's record as read from the database and the JSON cache, with the model's
 * directory, file names, scale, lighting and shadow settings. It derives what the scene needs from
 * these values, such as uniform scale vectors, vertical offsets and the model's 3D format. It also
 * builds storage paths as directory plus "/" plus file name, and checks whether all of the model's
 * files exist locally.
 */
package com.torrozo.videoeditor.camera.viroarcamera.models;

import android.content.Context;
import android.net.Uri;

import com.torrozo.videoeditor.util.FileUtil;
import com.viro.core.Object3D;
import com.viro.core.Vector;

import java.io.File;
import java.util.List;

public class ViroArModel {

	private String modelAnimationName;
	private String modelDirPath;
	private String modelIconPath;
	private String modelId;
	private String modelName;
	private String modelPath;
	private List<String> modelFilesPaths;
	private float modelScale;
	private float arIndicatorScale;
	private String modelType;
	private boolean testModel;
	private int spotlightPos;
	private List<Integer> shadowSurfaceSize;
	private float shadowSurfacePos;

	// for gson parsing
    private ViroArModel() {}

	public ViroArModel(String modelAnimationName, String modelDirPath, String modelIconPath, String modelId, String modelName, String modelPath, List<String> modelFilesPaths, float modelScale, float arIndicatorScale, String modelType, boolean testModel, int spotlightPos, List<Integer> shadowSurfaceSize, float shadowSurfacePos) {
		this.modelAnimationName = modelAnimationName;
		this.modelDirPath = modelDirPath;
		this.modelIconPath = modelIconPath;
		this.modelId = modelId;
		this.modelName = modelName;
		this.modelPath = modelPath;
		this.modelFilesPaths = modelFilesPaths;
		this.modelScale = modelScale;
		this.arIndicatorScale = arIndicatorScale;
		this.modelType = modelType;
		this.testModel = testModel;
		this.spotlightPos = spotlightPos;
		this.shadowSurfaceSize = shadowSurfaceSize;
		this.shadowSurfacePos = shadowSurfacePos;
	}

    /**
     * Only "obj", in any letter case, gives OBJ; every other value, including null, gives FBX.
     */
    public Object3D.Type getModelType() {
		if ("obj".equalsIgnoreCase(modelType)) {
			return Object3D.Type.OBJ;
		}
		else {
			return Object3D.Type.FBX;
		}
	}

	public String getModelAnimationName() {
		return modelAnimationName;
	}

	public float getModelScale() {
		return modelScale;
	}

    /**
     * The same factor on all three axes keeps the model's proportions.
     */
    public Vector getModelScaleVector() {
    	return new Vector(modelScale, modelScale, modelScale);
	}

	public String getModelId() {
		return modelId;
	}

	public String getModelName() {
		return modelName;
	}

	/**
	 * Returns the icon path prefixed with the model directory, e.g. directory "a" and icon "b.png"
	 * give "a/b.png", which is the form ModelsManager.load resolves under its storage root.
	 */
	public String getModelIconPath() {
		return getModelFileFullPath(modelIconPath);
	}

	public String getModelPath() {
		return modelPath;
	}

	/**
	 * Uses the first file FileUtil returns for modelPath inside the model directory.
	 */
	public Uri getModelUri(Context context) {
		return Uri.fromFile(FileUtil.getModelFiles(context, getModelDirPath(), getModelPath())[0]);
	}

	public String getModelDirPath() {
		return modelDirPath;
	}

	public List<String> getModelFilesPaths() {
		return modelFilesPaths;
	}

	public boolean isTestModel() {
		return testModel;
	}

	public int getSpotlightPos() {
		return spotlightPos;
	}

	/**
	 * Only the Y coordinate varies; the light is placed straight above or below the origin.
	 */
	public Vector getSpotlightVector() {
		return new Vector(0.f, spotlightPos, 0.f);
	}

	public List<Integer> getShadowSurfaceSize() {
		return shadowSurfaceSize;
	}

	/**
	 * Width comes from index 0 and height from index 1, so shadowSurfaceSize needs at least two
	 * entries.
	 */
	public int getShadowSurfaceWidth() {
		return shadowSurfaceSize.get(0);
	}

	public int getShadowSurfaceHeight() {
		return shadowSurfaceSize.get(1);
	}

	public float getShadowSurfacePos() {
		return shadowSurfacePos;
	}

	public Vector getShadowSurfacePosVector() {
		return new Vector(0.f, shadowSurfacePos, 0.f);
	}

	/**
	 * Sits 0.01 above the shadow surface, e.g. a surface at -0.5 puts the indicator at -0.49.
	 */
	public Vector getArIndicatorPosVector() {
		return new Vector(0f, shadowSurfacePos + 0.01d, 0f);
	}

	public Vector getArIndicatorScaleVector() {
		return new Vector(arIndicatorScale, arIndicatorScale, arIndicatorScale);
	}

	public float getArIndicatorScale() {
		return arIndicatorScale;
	}

	public String getModelFileFullPath(String filePath) {
		return getModelDirPath() + "/" + filePath;
	}

	/**
	 * Uses the same existence test as ModelsManager.loadModel, so true here means loadModel would
	 * start no download; a model with no files counts as loaded.
	 */
	public boolean isModelLoaded(Context context) {
		String[] modelFilesPaths = new String[getModelFilesPaths().size()];
		getModelFilesPaths().toArray(modelFilesPaths);
		File[] files = FileUtil.getModelFiles(context, getModelDirPath(), modelFilesPaths);
		for (int i = 0; i < files.length; i++) {
			if (!files[i].exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Leaves out the AR indicator scale, spotlight and shadow fields.
	 */
	@Override
	public String toString() {
		return "ViroArModel{" +
				"modelAnimationName='" + modelAnimationName + '\'' +
				", modelDirPath='" + modelDirPath + '\'' +
				", modelIconPath='" + modelIconPath + '\'' +
				", modelId='" + modelId + '\'' +
				", modelName='" + modelName + '\'' +
				", modelPath='" + modelPath + '\'' +
				", modelFilesPaths=" + modelFilesPaths +
				", modelScale=" + modelScale +
				", modelType='" + modelType + '\'' +
				", testModel=" + testModel +
				'}';
	}
}
