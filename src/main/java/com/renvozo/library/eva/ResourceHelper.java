package com.renvozo.library.eva;

import android.util.TypedValue;

/**
 * Turns a dimension ("16dp", "1.5sp", "10px", ...) or fraction ("50%", "25%p") text of a values
 * file into the TypedValue whose data is its packed complex value.
 */
final class ResourceHelper {

    private ResourceHelper() {
    }

    /**
     * Null when the text is no number, its unit does not belong to the type, or a unit is required
     * and missing.
     */
    static TypedValue getValue(String type, String value, boolean requireUnit) {
        String text = value.trim();
        int end = text.length();
        while (end > 0 && !Character.isDigit(text.charAt(end - 1)) && text.charAt(end - 1) != '.') {
            end--;
        }
        float number;
        try {
            number = Float.parseFloat(text.substring(0, end));
        } catch (NumberFormatException e) {
            return null;
        }
        String unit = text.substring(end).trim();
        TypedValue typedValue = new TypedValue();
        if (ResourcesParser.TYPE_FRACTION.equals(type)) {
            int fractionUnit;
            if ("%".equals(unit)) {
                fractionUnit = TypedValue.COMPLEX_UNIT_FRACTION;
            } else if ("%p".equals(unit)) {
                fractionUnit = TypedValue.COMPLEX_UNIT_FRACTION_PARENT;
            } else {
                return null;
            }
            typedValue.type = TypedValue.TYPE_FRACTION;
            typedValue.data = (TypedValue.floatToComplex(number / 100f)
                    & ~(TypedValue.COMPLEX_UNIT_MASK << TypedValue.COMPLEX_UNIT_SHIFT))
                    | (fractionUnit << TypedValue.COMPLEX_UNIT_SHIFT);
            return typedValue;
        }
        int dimensionUnit;
        switch (unit) {
            case "px":
                dimensionUnit = TypedValue.COMPLEX_UNIT_PX;
                break;
            case "dp":
            case "dip":
                dimensionUnit = TypedValue.COMPLEX_UNIT_DIP;
                break;
            case "sp":
                dimensionUnit = TypedValue.COMPLEX_UNIT_SP;
                break;
            case "pt":
                dimensionUnit = TypedValue.COMPLEX_UNIT_PT;
                break;
            case "in":
                dimensionUnit = TypedValue.COMPLEX_UNIT_IN;
                break;
            case "mm":
                dimensionUnit = TypedValue.COMPLEX_UNIT_MM;
                break;
            case "":
                if (requireUnit) {
                    return null;
                }
                dimensionUnit = TypedValue.COMPLEX_UNIT_PX;
                break;
            default:
                return null;
        }
        typedValue.type = TypedValue.TYPE_DIMENSION;
        typedValue.data = TypedValue.createComplexDimension(number, dimensionUnit);
        return typedValue;
    }
}
