package com.renvozo.labdeviceinfo;

import android.content.Context;

/**
 * Stand-in for the maker's device grading library (com.renvozo.labdeviceinfo), which no registry
 * serves: infoMake grades the device by its processor count, the same grade for CPU and GPU
 * (1 low, 2 middle, 3 high).
 */
public final class LabDeviceMaker {

    private static LabDeviceMaker instance;

    private LabDeviceMaker() {
    }

    public static synchronized LabDeviceMaker getInstance(Context context) {
        if (instance == null) {
            instance = new LabDeviceMaker();
        }
        return instance;
    }

    public InfoModel infoMake() {
        int cores = Runtime.getRuntime().availableProcessors();
        int grade = cores >= 8 ? 3 : cores >= 4 ? 2 : 1;
        return new InfoModel(grade, grade);
    }

    public static final class InfoModel {
        public final int cpuGrade;
        public final int gpuGrade;

        InfoModel(int cpuGrade, int gpuGrade) {
            this.cpuGrade = cpuGrade;
            this.gpuGrade = gpuGrade;
        }

        public int getCpuGrade() {
            return cpuGrade;
        }

        public int getGpuGrade() {
            return gpuGrade;
        }
    }
}
