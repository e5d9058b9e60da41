package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.ParallaxViews;
import com.galvelix.deichmannapp.tablet.model.ParallaxViews.ParallaxView;
import com.galvelix.deichmannapp.tablet.model.ParallaxViews.ParallaxView.ClickArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Get the product list for the Parallax menu.
 */
public class GetParallaxViewsRequest extends BaseRequest<ParallaxViews> {

    public GetParallaxViewsRequest() {
	super(ParallaxViews.class);

	setApiCallTarget("parallax", "getviews");
    }

    /**
     * Rearrange clickareas position to adapt them to tile dimension.
     * <p>
     * A part of the clickareas are displayed across two different tiles so a
     * transformation is needed to have a clickarea for each tile.
     */
    @Override
    public ParallaxViews loadDataFromNetwork() throws Exception {
	ParallaxViews result = super.loadDataFromNetwork();

	for (ParallaxView view : result.views) {

	    final List<ClickArea> clickareas = new ArrayList<ClickArea>(view.clickareas);

	    // Deal each click area
	    while (!clickareas.isEmpty()) {
		final ClickArea rawClickArea = clickareas.remove(0);

		// Looks for the tile owning the first part of the clickarea
		int tileIndex = 0;
		int sumWidth = 0;

		int startTileIndex = 0;
		int sumWidthIncludingStartTile = 0;
		int sumWidthExcludingStartTile = 0;

		for (tileIndex = 0; tileIndex < view.tiles.size(); tileIndex++) {
		    sumWidthExcludingStartTile = sumWidth;
		    sumWidth += view.tiles.get(tileIndex).width;
		    if (rawClickArea.x <= sumWidth) {
			startTileIndex = tileIndex;
			sumWidthIncludingStartTile = sumWidth;
			break;
		    }
		}

		// Looks for the tile owning the second part of the clickarea
		int endTileIndex = 0;

		sumWidth = 0;

		for (tileIndex = 0; tileIndex < view.tiles.size(); tileIndex++) {
		    sumWidth += view.tiles.get(tileIndex).width;
		    if ((rawClickArea.x + rawClickArea.width) <= sumWidth) {
			endTileIndex = tileIndex;
			break;
		    }
		}

		if (startTileIndex == endTileIndex) {
		    rawClickArea.x -= sumWidthExcludingStartTile;

		    view.tiles.get(startTileIndex).clickareas.add(rawClickArea);
		} else {
		    // it spreads across 2 different tiles
		    final ClickArea clickAreaRightPart = new ClickArea();
		    clickAreaRightPart.url = rawClickArea.url;
		    clickAreaRightPart.x = sumWidthIncludingStartTile + 1;
		    clickAreaRightPart.y = rawClickArea.y;
		    clickAreaRightPart.width = rawClickArea.x + rawClickArea.width
			    - sumWidthIncludingStartTile - 1;
		    clickAreaRightPart.height = rawClickArea.height;

		    final ClickArea clickAreaLeftPart = new ClickArea();
		    clickAreaLeftPart.url = rawClickArea.url;
		    clickAreaLeftPart.x = rawClickArea.x - sumWidthExcludingStartTile;
		    clickAreaLeftPart.y = rawClickArea.y;
		    clickAreaLeftPart.width = sumWidthIncludingStartTile - rawClickArea.x;
		    clickAreaLeftPart.height = rawClickArea.height;

		    view.tiles.get(startTileIndex).clickareas.add(clickAreaLeftPart);

		    // Prepares the clickable area right part to be analyzed next
		    clickareas.add(clickAreaRightPart);
		}
	    }
	}

	return result;
    }
}
