package com.apps.utility;

import com.apps.data.WeightData;

public class GestStats {
	
	/**
	 * 
	 * @param colData weights, newest first
	 * @param days (in the past)
	 * @return
	 */
	public static WeightData GetWeightByDate(WeightData[] colData, int days)
	{	
		// first weight under the threshold (days)
		WeightData objWeight = null;
		
		long currentTime = GestDate.GetCurrentMilliseconds();
		
		// Long literals keep the product in long. 7 days is 604,800,000 ms, and an int product
		// would overflow past about 24 days.
		long searchTime = currentTime - (days*24L*60L*60L*1000L);	
		// With newest-first input, this keeps the oldest entry still after searchTime. The result
		// is null if the array is empty or its newest entry is not newer.
		for (int i=0; i<colData.length; i++)
		{
			// i get the first row with minus days 
			if (searchTime >= colData[i].date)
				break;
			
			objWeight = colData[i];
		}
		
		return objWeight;
	}
	
	/**
	 * 
	 * @param colData weights, newest first, used for the linear interpolation
	 * @param days (in the past)
	 * @return
	 */
	public static float GetWeightValueByDateOptimized(WeightData[] colData, int days)
	{	
		// first weight under the threshold (days)
		WeightData objPrimaryWeight = null;
		float weight = 0;
		WeightData objSecondaryWeight = null;
		int indexSelected = 0;
		
		long currentTime = GestDate.GetCurrentMilliseconds();		
		long searchTime = currentTime - (days*24L*60L*60L*1000L);
		
		for (int i=0; i < colData.length; i++)
		{
			// i get the first row with minus days 
			if (searchTime >= colData[i].date)
				break;
			
			objPrimaryWeight = colData[i];
			indexSelected = i;
			weight = objPrimaryWeight.weight;
		}
		
		// If no entry is newer than searchTime, the result is 0. If the primary is the last entry,
		// its weight is returned as is.
		if (objPrimaryWeight != null)
		{
			// If the next exists I create the structure to do the interpolation
			if ((indexSelected + 1) < colData.length)
				objSecondaryWeight = colData[indexSelected + 1];
			else
				return weight;
		}
		else
			return weight;
			
		//Interpolation 'kg/ms'
		long timeDelta = objPrimaryWeight.date - objSecondaryWeight.date + 1;
		// The +1 prevents division by zero on equal dates.
		float variationWeightPerSecond = (objPrimaryWeight.weight - objSecondaryWeight.weight) / timeDelta;
		
		// Example: 70 kg, with 72 kg ten days earlier and searchTime five days back, gives about
		// 71 kg.
		weight = weight - (variationWeightPerSecond * (objPrimaryWeight.date - searchTime));
		
		return weight;
	}
}
