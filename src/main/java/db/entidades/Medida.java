/*
 * Holds one measure of a risk: its id, description, state id and the work posts it applies to. In
 * the tests, searches give an empty post list to a measure without posts, not null.
 */
package db.entidades;

import java.util.List;

public class Medida {
	private Integer id;
	private String descricao;
	/**
	 * The measure's state id. updateMedidas stores 0 as NULL, and a search gives null for a
	 * measure without a state.
	 */
	private Integer validarMedidaId;
	private List<PostoTrabalho> postos;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public String getDescricao() { return descricao; }
	public void setDescricao(String descricao) { this.descricao = descricao; }

	public Integer getValidarMedidaId() { return validarMedidaId; }
	public void setValidarMedidaId(Integer validarMedidaId) { this.validarMedidaId = validarMedidaId; }

	public List<PostoTrabalho> getPostos() { return postos; }
	public void setPostos(List<PostoTrabalho> postos) { this.postos = postos; }
}
