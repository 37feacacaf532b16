/*
 * Holds fixed arrays of attribute resource ids, one array per group named after a kind of widget,
 * with no code of its own. The final class only exposes these static constants, and each array
 * lists its ids in ascending order.
 */
package app.res;

/**
 * 自定义属性的资源 id 数组
 */
public final class AttrIds {

  /**
   * Holds seven ids.
   */
  public static final int[] toolbarAttrs = new int[]{
      2130903109, 2130903110, 2130903111, 2130903112, 2130903113, 2130903114, 2130903115
  };

  public static final int[] tabLayoutAttrs = new int[]{
      2130903093, 2130903563, 2130903564, 2130903565, 2130903566
  };

  public static final int[] ratingAttrs = new int[]{
      2130903081, 2130903082, 2130903117, 2130903118, 2130903119, 2130903120
  };

  public static final int[] sliderAttrs = new int[]{
      2130903102, 2130903103, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515
  };

  public static final int[] chipAttrs = new int[]{
      2130903263, 2130903264, 2130903265, 2130903266, 2130903267, 2130903268
  };

  public static final int[] switchAttrs = new int[]{
      2130903375, 2130903376, 2130903377
  };

  public static final int[] dialogAttrs = new int[]{
      2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589
  };

  /**
   * Holds thirty-two ids: a single value followed by a run of 31 consecutive values.
   */
  public static final int[] bannerAttrs = new int[]{
      2130903196, 2130903329, 2130903330, 2130903331, 2130903332, 2130903333, 2130903334,
      2130903335, 2130903336, 2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343,
      2130903344, 2130903345, 2130903346, 2130903347, 2130903348, 2130903349, 2130903350, 2130903351, 2130903352,
      2130903353, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359
  };

  /**
   * A single-entry array.
   */
  public static final int[] badgeAttrs = new int[]{
      2130903569
  };
}
