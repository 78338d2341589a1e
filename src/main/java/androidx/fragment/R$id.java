/*
 * Integer identifiers for view tag resources, held as static fields with a private constructor.
 */
package androidx.fragment;

public final class R$id {
  public static int fragment_container_view_tag = 0x7f0901d2;
  public static int special_effects_controller_view_tag = 0x7f090416;
  public static int visible_removing_fragment_view_tag = 0x7f0904b1;

  private R$id() {}
}
