/*
 * A sidebar entry that draws one category's icon, name and count of visible modules, and makes
 * that category the sidebar's active one on click. The active state is not stored here; each frame
 * it is read back from the parent panel.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui.components;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.panels.SidebarPanel;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Category;

public class CategoryPill extends Component {
	private final Category cat;
	private final SidebarPanel parentPanel;
	
	public CategoryPill(float x, float y, float w, float h, Category cat, SidebarPanel parentPanel) {
		super(x, y, w, h);
		this.cat = cat;
		this.parentPanel = parentPanel;
	}
	
	@Override
	public void render(Renderer r, int mx, int my, float delta) {
		updateHover(mx, my);
		ThemePalette theme = AstrionEngine.getInstance().getTheme();
		
		boolean isActive = parentPanel.getActiveCategory() == cat;
		// The faint white backdrop shows only for a hovered, inactive pill, and any hoverProgress
		// above zero triggers it.
		if (!isActive && hoverProgress > 0) {
			r.drawRoundedRect(x, y, width, height, 10, Color.rgba(255, 255, 255, 10));
		}
		
		int textColor = isActive ? theme.textTitle : (hoverProgress > 0 ? theme.textTitle : theme.textMuted);
		r.drawTextAligned(cat.getIcon(), x + 16, y, 20, height, 16, textColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
		r.drawTextAligned(cat.getDisplayName(), x + 46, y, width - 60, height, 15, textColor, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
		
		// This is recomputed every frame. Hidden modules are left out, and ALL counts every module
		// instead of filtering by category.
		long count = (cat == Categories.ALL) ? AstrionEngine.getInstance().getModuleManager().getAll().stream().filter(m -> !m.hidden).count() : AstrionEngine.getInstance().getModuleManager().getByCategory(cat).stream().filter(m -> !m.hidden).count();
		r.drawTextAligned(String.valueOf(count), x + width - 30, y, 20, height, 12, theme.textMuted, theme.fontMedium, Renderer.TextAlign.RIGHT, Renderer.TextAlign.MIDDLE);
	}
	
	@Override
	public void onMouseClick(double mx, double my, int button) {
		// Only button 0 inside the pill's bounds switches category; other clicks are ignored.
		if (button == 0 && isMouseOver(mx, my)) {
			parentPanel.setActiveCategory(cat);
		}
	}
}
