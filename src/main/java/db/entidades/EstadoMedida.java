/*
 * Pairs a measure-state id with its description, for the example to print.
 */
package db.entidades;

public class EstadoMedida {
	private Integer id;
	private String descricao;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public String getDescricao() { return descricao; }
	public void setDescricao(String descricao) { this.descricao = descricao; }
}
